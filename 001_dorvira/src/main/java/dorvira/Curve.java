package dorvira;

/**
 * The curve of a fit function, drawn on an Axes. In a fit plot it is one of the fit curves: it can
 * be summed (it is part of the fit sum), subtracted (it is taken off the data) and shown. The
 * legend text and format are the label's name and unit.
 */
public class Curve extends BasicGraphItem implements FunctionListener2 {

    private FunctionModel function;
    private FitPlot owner;
    private boolean summed = true;
    private boolean subtracted = false;
    private boolean locked = false;
    private boolean highlighted = false;
    private boolean editInterval = false;
    private boolean fitPreview = false;
    private boolean labelVisible = false;
    private boolean showErrors = true;
    private boolean legend = true;
    private boolean labelPoints = true;
    private boolean autoFit = false;

    public Curve(FunctionModel function) {
        super(new BasicStyle());
        this.function = function;
    }

    /** A curve on axes follows its function's changes; one taken off them stops. */
    @Override
    public void setGroup(Axes group) {
        super.setGroup(group);
        if (group != null) {
            function.addListener(this);
        } else {
            function.removeListener(this);
        }
    }

    public FunctionModel getFunction() {
        return function;
    }

    public FunctionModel getData() {
        return function;
    }

    public FunctionModel getFit() {
        return function;
    }

    public FunctionModel getModel() {
        return function;
    }

    /** The fit plot whose function this curve draws, or null. */
    public FitPlot getSource() {
        return function.getParent();
    }

    /** The curve stands for its fit component in the explorer tree. */
    public Curve getComponentHolder() {
        return this;
    }

    public FitPlot getComponent() {
        return getSource();
    }

    public void setOwner(FitPlot owner) {
        this.owner = owner;
    }

    /** Whether the function belongs to a fit plot, so that a project file can link to it. */
    public boolean isAttachedToFit() {
        return owner != null || function.getParent() != null;
    }

    public boolean isSumCurve() {
        return function instanceof SumFit;
    }

    @Override
    public GraphDataBase createData() {
        return function;
    }

    /** The curve spans the X range of its function's intervals. */
    @Override
    public RectD getBounds() {
        double x1 = getFunction().getBinding().getMin();
        double x2 = getFunction().getBinding().getMax();
        double y1 = Double.POSITIVE_INFINITY;
        double y2 = Double.NEGATIVE_INFINITY;
        int n = 200;
        for (int i = 0; i <= n; i++) {
            double y = function.evaluate(x1 + (x2 - x1) * i / n);
            if (!Double.isNaN(y) && !Double.isInfinite(y)) {
                y1 = Math.min(y1, y);
                y2 = Math.max(y2, y);
            }
        }
        if (y1 > y2) {
            y1 = y2 = 0;
        }
        return new RectD(x1, y1, x2, y2);
    }

    /** A copy with the same style, label and flags; copyFunction also copies the function. */
    public Curve copy(boolean copyFunction) {
        return copyWithFunction(copyFunction ? function.duplicate() : function);
    }

    public Curve duplicate(boolean copyFunction) {
        return copy(copyFunction);
    }

    public Curve copyWithFunction(FunctionModel f) {
        Curve c = new Curve(f);
        c.getStyle().copyFrom(getStyle());
        c.setLabel(getLabel());
        c.setVisible(isVisible());
        c.summed = summed;
        c.subtracted = subtracted;
        c.locked = locked;
        c.labelVisible = labelVisible;
        c.showErrors = showErrors;
        c.legend = legend;
        c.labelPoints = labelPoints;
        c.autoFit = autoFit;
        return c;
    }

    /** A copy drawing the same function (as ColorMapCurve, the flag picks the source, not visibility). */
    @Override
    public Curve copyWithVisibility(boolean visible) {
        return copy(false);
    }

    /** The name of the curve is its legend text, or its function's title when there is none. */
    @Override
    public String getName() {
        String s = getLabelName();
        return (s == null || s.length() == 0) ? function.getTitle() : s;
    }

    public String getRangeText() {
        return getDisplayName();
    }

    public String getLegend() {
        return getLabelName();
    }

    public void setLegend(String legend) {
        setLabelName(legend);
    }

    public String getLegendFormat() {
        return getLabelUnit();
    }

    public void setLegendFormat(String format) {
        setLabelUnit(format);
    }

    public void setLegend(boolean legend) {
        this.legend = legend;
        fireChange(6);
    }

    public boolean isShown() {
        return isVisible();
    }

    public void setShown(boolean shown) {
        setVisible(shown);
    }

    /** A summed curve is part of the fit sum and of the fitted model. */
    public boolean isSummed() {
        return summed;
    }

    public void setSummed(boolean summed) {
        if (this.summed != summed) {
            this.summed = summed;
            fireChange(2);
            fireChange(3);
        }
    }

    public boolean isSum() {
        return isSummed();
    }

    public void setSum(boolean sum) {
        setSummed(sum);
    }

    public boolean isActive() {
        return isSummed();
    }

    public boolean isEnabled() {
        return isSummed();
    }

    /** A subtracted curve is taken off the data rather than fitted. */
    public boolean isSubtracted() {
        return subtracted;
    }

    public void setSubtracted(boolean subtracted) {
        if (this.subtracted != subtracted) {
            this.subtracted = subtracted;
            fireChange(2);
            fireChange(3);
        }
    }

    public boolean isSubtract() {
        return isSubtracted();
    }

    public void setSubtract(boolean subtract) {
        setSubtracted(subtract);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        fireChange(6);
    }

    /**
     * Handles of the curve locked for editing (the one selected in the fit curves table, see
     * CurveEditorPanel.setCurveFixed) can be dragged; the fit sum, never built, has none.
     */
    public boolean isEditable() {
        return locked && getFunction().getLabelPoints() != null;
    }

    /** The anchors of a selected spline locked for editing can be added by double click. */
    public boolean isSplineEditable() {
        return isSelected() && locked;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            fireChange(6);
        }
    }

    public void setEditInterval(boolean editInterval) {
        this.editInterval = editInterval;
    }

    public void setFitPreview(boolean fitPreview) {
        this.fitPreview = fitPreview;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
        fireChange(6);
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    public void setLabelPoints(boolean labelPoints) {
        this.labelPoints = labelPoints;
        fireChange(6);
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /** A change of the function's parameters or intervals redraws the curve (code 50). */
    @Override
    public void onFunctionChanged(FunctionModel f) {
        fireChange(50);
    }

    @Override
    public void onFunctionReset(FunctionModel f) {
        fireChange(50);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
