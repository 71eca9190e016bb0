/*
 * Lets the user select, resize and move an axes frame on a page by dragging handles. Position and
 * size come from the axes' AxesSettings in model units and are scaled into view coordinates
 * through getScale(). Painting draws eight handles, an outline and the content through the
 * PlotRenderer given to setHandles, which must be set before painting content or hit testing.
 * handleMouse and moveTo turn a drag into new posx, posy, width and height values and snap them to
 * guides when asked. They return the values as a command inside a DragResult and do not change the
 * settings themselves.
 */
package dorvira;

import static java.lang.Math.max;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * This class encapsulates the draggable behavior of the Axes canvas element.
 */
public class AxesHandle extends PlotElement {

    /**
     * The axes whose root element, model and settings this handle reads; every position and size
     * getter goes through its settings.
     */
    private Axes model;
    /** The renderer of the resize rectangle decorator. */
    private PlotRenderer handles;
    /** Indicate which handle is being hit (only valid after isPointOver) */
    private int hitted = -1;

    public AxesHandle(AppContext application, Axes model, ViewTransform scaleInfo, ArrayList guides) {
        super(application, model.getRootElement(), scaleInfo, guides);
        this.model = model;
    }

    public void setHandles(PlotRenderer handles) {
        this.handles = handles;
    }

    /**
     * The renderer hands in the link that deletes these axes and reapplies their selection.
     */
    public void setListener(LegendOptionSource listener) {
        setLink(listener);
    }

    /**
     * The interval selection of the sheet these axes frame.
     */
    public CurveList getFocusedSelection() {
        return handles.getSelection();
    }

    @Override
    public AffineTransform getTransform() {
        // translate is applied after the scale, so a point p maps to scale times (p + position)
        // and the offset is in model units.
        AffineTransform transform = AffineTransform.getScaleInstance(getScale().getScaleX(), getScale().getScaleY());
        transform.translate(getPosX(), getPosY());
        return transform;
    }

    @Override
    public void paintOwn(Graphics2D g) {
        Graphics2D g2 = (Graphics2D)g.create();
        // paint the 4 corner handles, then the 4 side handles
        for (int i = 0; i < 4; i++) {
            // Indices 0 to 3 are the round corner handles and 4 to 7 the square side handles.
            paintRoundHandle(g2, getHandlePosition(i), true);
        }
        for (int i = 4; i < 8; i++) {
            paintSquareHandle(g2, getHandlePosition(i), true);
        }
        g2.dispose();
    }

    @Override
    public void paintDecoration(Graphics2D g) {
        // The outline of getBounds is drawn only when none of the four frame lines is turned on.
        if (getSettings().getBoolean("t_line") || getSettings().getBoolean("b_line")
                || getSettings().getBoolean("l_line") || getSettings().getBoolean("r_line")) {
            // no selection rectangle while any frame line is shown
        } else {
            g.setColor(defaultHandleColor);
            g.draw(getBounds());
        }
    }

    /**
     * This method paints the content through the handle renderer.
     */
    @Override
    protected void paintContent(Graphics2D g, DisplaySettings settings) {
        handles.paint(g, getScale().getViewSize());
    }

    @Override
    public double getPosX() {
        return getSettings().getPosX();
    }

    @Override
    public double getPosY() {
        return getSettings().getPosY();
    }

    @Override
    public double getHeight2() {
        return getSettings().getHeight();
    }

    @Override
    public double getWidth() {
        return getSettings().getWidth();
    }

    @Override
    public boolean isPointInside(Point point) {
        return hitHandle(point) >= 0;
    }

    @Override
    public boolean isPointOver(Point pointInView) {
        hitted = hitHandle(pointInView);
        return hitted >= 0;
    }

    @Override
    public Rectangle2D getBaseBounds() {
        return new Rectangle2D.Double(0, 0, getSettings().getWidth(), getSettings().getHeight());
    }
    
    @Override
    public DragResult handleMouse(int type, Point offset, boolean shiftKey, boolean ctrlKey, boolean aspect) {
        // xsnap2 and ysnap2 are never set in this method and reach the DragResult as null.
        GuideSnap xsnap, ysnap, xsnap2, ysnap2;
        xsnap = ysnap = xsnap2 = ysnap2 = null;
        // The pointer is divided by the scale so that all of the edge arithmetic below is in model
        // units.
        double viewx = offset.x / getScale().getScaleX();
        double viewy = offset.y / getScale().getScaleY();
        double x = getPosX();
        double y = getPosY();
        double w = getWidth();
        double h = getHeight2();
        boolean keepRatio = ctrlKey;
        // Snap the pointer position to the guides
        if (shiftKey) {
            // Types that move a left or right edge (0 to 3, 5 and 7) snap x, and types that move a
            // top or bottom edge (0 to 4 and 6) snap y.
            if (type == 0 || type == 1 || type == 2 || type == 3 || type == 5 || type == 7) {
                xsnap = findSnapX(viewx);
                if (xsnap != null) {
                    viewx = xsnap.getPosition();
                }
            }
            if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 6) {
                ysnap = findSnapY(viewy);
                if (ysnap != null) {
                    viewy = ysnap.getPosition();
                }
            }
        }
        // Type 0 moves the left and top edges: for x = 10, w = 100 and a pointer at 30, w becomes
        // 80 and x becomes 30, so the right edge stays at 110. Types 1 to 3 are the other corners,
        // and 4 to 7 are the top, right, bottom and left sides. Each new size has a floor of
        // toModelX or toModelY of 1.0.
        if (type == 0) {
            w = max(getScale().toModelX(1.0), w - (viewx - x));
            x += getWidth() - w;
            // With ctrl held, the height follows the change in width: a 100 by 50 frame resized to
            // width 80 gets height 40.
            h = !keepRatio ? max(getScale().toModelY(1.0), h - (viewy - y)) : w*h/getWidth();
            y += getHeight2() - h;
        } else if (type == 1) {
            w = max(getScale().toModelX(1.0), viewx - x);
            h = !keepRatio ? max(getScale().toModelY(1.0), h - (viewy - y)) : w*h/getWidth();
            y += getHeight2()- h;
        } else if (type == 2) {
            w = max(getScale().toModelX(1.0), viewx - x);
            h = !keepRatio ? max(getScale().toModelY(1.0), viewy - y) : getHeight2()*w/getWidth();
        } else if (type == 3) {
            w = max(getScale().toModelX(1.0), w - (viewx - x));
            x += getWidth() - w;
            h = !keepRatio ? max(getScale().toModelY(1.0), viewy - y) : getHeight2()*w/getWidth();
        } else if (type == 4) {
            h = max(getScale().toModelY(1.0), h - (viewy - y));
            y += getHeight2() - h;
        } else if (type == 5) {
            w = max(getScale().toModelX(1.0), viewx - x);
        } else if (type == 6) {
            h = max(getScale().toModelY(1.0), viewy - y);
        } else if (type == 7) {
            w = max(getScale().toModelX(1.0), w - (viewx - x));
            x += getWidth() - w;
        }

        // The position is captured before the relative conversion below and is scaled back to view
        // units for the DragResult.
        double trackViewX = x;
        double trackViewY = y;

        // Relative axes store fractions of the page, so x = 50 on a page 200 wide is written as
        // 0.25.
        if (getSettings().getBoolean("relative")) {
            x = (x / getSettings().getPage().getWidth());
            y = (y / getSettings().getPage().getHeight());
            w = (w / getSettings().getPage().getWidth());
            h = (h / getSettings().getPage().getHeight());
        }
        String[] args = new String[]{
            "posx", "posy", "width", "height"
        };
        String[] values = new String[]{
            Double.toString(x), Double.toString(y), Double.toString(w), Double.toString(h),
        };
        // The new values go into a command named Resize Axes built by CommandBuilder; the settings
        // are not changed here.
        return new DragResult(this, CommandBuilder.build(getPlot(), getSettings(), args, values, "Resize Axes"),
                xsnap, ysnap, xsnap2, ysnap2, trackViewX * getScale().getScaleX(), trackViewY * getScale().getScaleY());
    }

    @Override
    public DragResult moveTo(PointD pointInView, boolean ctrl, PointD corner) {
        GuideSnap xsnap = null; GuideSnap ysnap = null;
        double x = pointInView.x / getScale().getScaleX();
        double y = pointInView.y / getScale().getScaleY();
        PageSettings plot = getSettings().getPage();
        // keep at least part of the axes on the page
        if (x < -getSettings().getWidth()) {
            // x is kept between minus the axes width and the page width, so at the lower bound the
            // right edge just reaches the page's left edge; y is bounded the same way by the
            // heights.
            x = -getSettings().getWidth();
        }
        if (y < -getSettings().getHeight()) {
            y = -getSettings().getHeight();
        }
        if (x >= plot.getWidth()) {
            x = plot.getWidth();
        }
        if (y >= plot.getHeight()) {
            y = plot.getHeight();
        }

        // Strategy:
        // snap the left edge, else the right edge, else the center (same for top, bottom, middle)

        if (ctrl) {
            xsnap = findSnapX(x);
            if (xsnap != null) {
                x = xsnap.getPosition();
            } else {
                // Testing x + width asks whether the right edge lies near a guide; subtracting the
                // width again sets the left edge so that the right edge lands on the guide.
                xsnap = findSnapX(x + getWidth());
                if (xsnap != null) {
                    x = xsnap.getPosition() - getWidth();
                } else {
                    xsnap = findSnapX(x + getWidth() / 2);
                    if (xsnap != null) {
                        x = xsnap.getPosition() - getWidth() / 2;
                    }
                }
            }
            ysnap = findSnapY(y);
            if (ysnap != null) {
                y = ysnap.getPosition();
            } else {
                ysnap = findSnapY(y + getHeight2());
                if (ysnap != null) {
                    y = ysnap.getPosition() - getHeight2();
                } else {
                    ysnap = findSnapY(y + getHeight2() / 2);
                    if (ysnap != null) {
                        y = ysnap.getPosition() - getHeight2() / 2;
                    }
                }
            }
        }

        double viewX = x;
        double viewY = y;

        if (getSettings().getBoolean("relative")) {
            x = x / getSettings().getPage().getWidth();
            y = y / getSettings().getPage().getHeight();
        }

        String[] args = new String[]{
            "posx", "posy"
        };
        String[] values = new String[]{
            Double.toString(x), Double.toString(y)
        };
        return new DragResult(this, CommandBuilder.build(getPlot(), getSettings(), args, values, "Move Axes"),
                xsnap, ysnap, null, null, viewX*getScale().getScaleX(), viewY*getScale().getScaleY());
    }

    @Override
    public HandleHit getHitTarget(Point viewPointer) {
        // Corner handles win over side edges, and side edges over rotate points; null means the
        // pointer hit none of them.
        CornerHandle handle = handles.hitTestHandle(viewPointer);
        if (handle != null) {
            return handle;
        }
        SideHandle edge = handles.findIntervalEdge(viewPointer);
        if (edge != null) {
            return edge;
        }
        RotateHandle nearest = handles.findNearestPoint(viewPointer);
        if (nearest != null) {
            return nearest;
        }
        return null;
    }

    /**
     * The settings of the axes, which views of them listen to.
     */
    public GraphSettings getModel() {
        return model.getModel();
    }

    public AxesSettings getSettings() {
        return model.getSettings();
    }

    /**
     * This method returns which of the resize handles is hitted.
     */
    public int getHitIndex() {
        // Only meaningful after isPointOver, which stores -1 when no handle was hit; isPointInside
        // does not update this value.
        return hitted;
    }
}
