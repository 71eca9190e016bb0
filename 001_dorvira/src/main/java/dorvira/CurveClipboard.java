package dorvira;

import java.util.ArrayList;

/**
 * Holds a copy or paste payload: the original items, detached copies of them, and cloned fit
 * curves.
 */
public final class CurveClipboard {

    private final int ownerHash;
    private final ArrayList curves;
    boolean modified;
    ArrayList fitCurves;
    private ArrayList copies;

    /**
     * Every item must be a GraphItem, or the cast throws ClassCastException.
     */
    public CurveClipboard(ClipboardSource source, ArrayList items) {
        curves = new ArrayList();
        modified = false;
        // Only the source's hash is kept, not a reference to the source itself.
        ownerHash = source.hashCode();
        fitCurves = new ArrayList();
        copies = new ArrayList();
        // Save original curves
        curves.addAll(items);
        // Copy any curves dragged
        for (Object obj : items) {
            GraphItem item = (GraphItem) obj;
            // BaselineFit is tested first, so it takes its own copy path even if it is also a
            // Curve.
            if (item instanceof BaselineFit) {
                copies.add(((BaselineFit) item).copy(true));
            } else if (item instanceof Curve) {
                // Copy the curve and reset its display flags
                Curve original = (Curve) item;
                // Display flags are reset so a pasted copy is visible, unselected, without a label
                // or fit preview, and shows its errors.
                Curve copy = original.duplicate(false);
                copy.setVisible(true);
                copy.setLabelVisible(false);
                copy.setShowErrors(true);
                copy.setSelected(false);
                copy.setFitPreview(false);
                copies.add(copy);
            } else
                copies.add(item.copyWithVisibility(true));
        }
        // Clone any curves dragged that are not sum fits
        for (Object obj : items)
            if (obj instanceof Curve) {
                Curve curve = (Curve) obj;
                // Curves whose function is a SumFit are left out of fitCurves.
                if (!(curve.getFunction() instanceof SumFit))
                    fitCurves.add(curve);
            }
        // The list of originals is replaced by whatever FigureCopier.cloneCurves returns.
        fitCurves = FigureCopier.cloneCurves(fitCurves);
    }

    /**
     * @return the ownerHash
     */
    public int getOwnerHash() {
        return ownerHash;
    }

    /**
     * @return the fitCurves
     */
    public ArrayList getFitCurves() {
        return fitCurves;
    }

    /**
     * @return the copies
     */
    public ArrayList getCopies() {
        return copies;
    }

    /**
     * @return the curves
     */
    public ArrayList getCurves() {
        return curves;
    }

    /**
     * @return the modified
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * @param modified the modified to set
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
