package dorvira;

/**
 * A hit on the start (left) or end edge of an interval of the sheet's interval selection.
 */
public class SideHandle extends HandleHit {
    private final Interval source;
    private final boolean left;

    public SideHandle(Interval source, boolean left) {
        this.source = source;
        this.left = left;
    }

    public Interval getSource() {
        return source;
    }

    public boolean isLeft() {
        return left;
    }
}
