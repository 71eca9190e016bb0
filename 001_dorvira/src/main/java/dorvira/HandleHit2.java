package dorvira;

import java.awt.Point;

/**
 * A hit on one of the resize handles of a selected drawing. The location is where the handle was
 * when it was hit, the reference for dragging it.
 */
public class HandleHit2 extends HandleHit {
    private final PlotElement target;
    private final int handleId;
    private final Point location;

    public HandleHit2(PlotElement target, int handleId) {
        this.target = target;
        this.handleId = handleId;
        this.location = target.getHandlePosition(handleId);
    }

    public PlotElement getTarget() {
        return target;
    }

    public int getHandleId() {
        return handleId;
    }

    public Point getLocation() {
        return location;
    }
}
