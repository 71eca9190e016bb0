package dorvira;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * An invisible frame on the page: the plot area offered as a snap guide, or the group that holds
 * a set of axis labels. It paints nothing itself and is never hit; its children are painted and
 * hit as usual.
 */
public class GuideDrawing extends PlotElement {

    public GuideDrawing(AppContext ctx, PlotElement2 props, ViewTransform scale, ArrayList siblings) {
        super(ctx, props, scale, siblings);
    }

    @Override
    public ArrayList<PlotElement> getChildren() {
        return super.getChildren();
    }

    @Override
    public boolean isPointOver(Point point) {
        return false;
    }

    @Override
    public boolean isPointInside(Point point) {
        return false;
    }

    @Override
    public Rectangle2D getBaseBounds() {
        return new Rectangle2D.Double(0, 0, getProps().getW(), getProps().getH());
    }

    @Override
    public int getHandleCount() {
        return 0;
    }

    /**
     * Moves the frame, and with it the children placed relative to it.
     */
    @Override
    public DragResult moveTo(PointD point, boolean aligned, PointD offset) {
        double x = point.x / getScale().getScaleX();
        double y = point.y / getScale().getScaleY();
        double endX = x;
        double endY = y;
        if (isSelected()) {
            x -= getParent().getPosX();
            y -= getParent().getPosY();
        }
        return new DragResult(this, CommandBuilder.buildAttributeCommand(getPlot(), getProps(),
                new String[] {"x", "y"}, new String[] {Double.toString(x), Double.toString(y)}, "Move Group"),
                null, null, null, null, endX * getScale().getScaleX(), endY * getScale().getScaleY());
    }

    @Override
    public DragResult handleMouse(int eventType, Point screenPos, boolean aligned, boolean keepAR,
            boolean rotate) {
        return null;
    }

    @Override
    protected void paintContent(Graphics2D g, DisplaySettings layout) {
    }

    @Override
    protected void paintOwn(Graphics2D g) {
    }
}
