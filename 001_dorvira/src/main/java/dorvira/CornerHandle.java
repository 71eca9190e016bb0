package dorvira;

/**
 * A hit on anchor number index of an editable function curve. The position is the anchor's data
 * point when it was hit, the reference for dragging it.
 */
public class CornerHandle extends HandleHit {
    private final Curve curve;
    private final int index;
    private final PointD position;

    public CornerHandle(Curve curve, int index) {
        this.curve = curve;
        this.index = index;
        this.position = curve.getFunction().getLabelPoints()[index].copy();
    }

    public FunctionModel getFunction() {
        return curve.getFunction();
    }

    public int getIndex() {
        return index;
    }

    public PointD getPosition() {
        return position;
    }
}
