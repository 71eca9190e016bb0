/*
 * Straight-line drawing element stored as a start point (x, y) and a signed offset (w, h) to the
 * end. Hit testing checks the segment against a small square around the mouse, and painting passes
 * the properties to the arrow painter. Two handles move the start or the end; handleMouse
 * recomputes x, y, w, h, optionally snaps to guides, and when not redrawing pulls nearly vertical,
 * horizontal or 45-degree lines onto those exact angles. moveTo shifts the whole line by snapping
 * either endpoint. Both drag paths return a DragResult holding an attribute command and force
 * manual positioning on when selected.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class LineObject extends PlotElement {

    public LineObject(AppContext ctx, PlotElement2 parent, ViewTransform t, ArrayList<PlotElement2> children) {
        super(ctx, parent, t, children);
    }

    @Override
    public boolean isPointInside(Point p) {
        // The target is a 10-pixel square centred on the mouse, converted to model units; both
        // dimensions divide by the X scale, so at scale 2 it spans 5 model units.
        double targetWidth = 5d;
        double targetHeight = 5d;
        PointD pComp = getScale().toModel(p);
        Rectangle2D.Double targetRect = new Rectangle2D.Double(
                pComp.x - targetWidth / getScale().getScaleX(),
                pComp.y - targetHeight / getScale().getScaleX(),
                targetWidth / getScale().getScaleX() + targetWidth / getScale().getScaleX(),
                targetHeight / getScale().getScaleX() + targetHeight / getScale().getScaleX());

        double w = getProps().getDouble("w");
        double h = getProps().getDouble("h");

        GeneralPath path = new GeneralPath();
        path.moveTo(this.getPosX(), this.getPosY());
        path.lineTo(this.getPosX() + w, this.getPosY() + h);
        // True when the segment from the start point to start+(w,h) passes through the target
        // square.
        return path.intersects(targetRect);
    }

    @Override
    public boolean isPointOver(Point p) {
        return isPointInside(p);
    }

    @Override
    public Rectangle2D getBaseBounds() {
        double w = getProps().getDouble("w");
        double h = getProps().getDouble("h");
        return new Rectangle2D.Double(
                Math.min(0.0, w),
                Math.min(0.0, h),
                Math.abs(w),
                Math.abs(h));
    }

    @Override
    protected void paintContent(Graphics2D g, DisplaySettings ds) {
        Graphics2D g2 = (Graphics2D)g.create();
        g2.transform(getTransform());
        ArrowPainter.drawArrowedLine(g2, this.getProps());
        g2.dispose();
    }

    @Override
    protected void paintOwn(Graphics2D g) {
        // Midpoint of the segment in view coordinates, marked with a small cross.
        Point2D p = getTransform().transform(new Point2D.Double(getWidth() / 2.0, getHeight2() / 2.0), null);
        int ix = (int)Math.round(p.getX());
        int iy = (int)Math.round(p.getY());
        g.setColor(handleSelectedColor);
        g.drawLine(ix - 3, iy, ix + 3, iy);
        g.drawLine(ix, iy - 3, ix, iy + 3);

        // Handle 0 is the start and handle 1 the end, as getHandlePoint returns.
        for (int i=0; i<2; i++) {
            Point ph = getHandlePosition(i);
            paintRoundHandle(g, ph, true);
        }
    }

    @Override
    public void paintOutline(Graphics2D g) {
        Graphics2D g2 = (Graphics2D)g.create();
        AffineTransform t = getTransform();

        Point2D p = t.transform(new Point2D.Double(getWidth() / 2.0, getHeight2() / 2.0), null);
        int ix = (int)Math.round(p.getX());
        int iy = (int)Math.round(p.getY());
        g2.setColor(highlightColor);
        g2.drawLine(ix - 3, iy, ix + 3, iy);
        g2.drawLine(ix, iy - 3, ix, iy + 3);

        // Both ends are transformed separately and joined by a straight line, so the outline
        // follows the segment rather than its bounding box.
        Point2D p1 = t.transform(new Point2D.Double(0.0, 0.0), null);
        Point2D p2 = t.transform(new Point2D.Double(getWidth(), getHeight2()), null);
        int x1 = (int)Math.round(p1.getX());
        int y1 = (int)Math.round(p1.getY());
        int x2 = (int)Math.round(p2.getX());
        int y2 = (int)Math.round(p2.getY());

        g2.drawLine(x1, y1, x2, y2);

        for (int i=0; i<getHandleCount(); i++) {
            Point ph = getHandlePosition(i);
            paintAnchor(g2, ph);
        }
        g2.dispose();
    }

    @Override
    protected Point2D getHandlePoint(int n) {
        // Any index other than 0 gives the end point.
        if (n == 0) {
            return new Point2D.Double(0d,0d);
        } else {
            return new Point2D.Double(getWidth(), getHeight2());
        }
    }

    @Override
    public int getCursorType(int n) {
        return Cursor.MOVE_CURSOR;
    }

    @Override
    public int getHandleCount() {
        return 2;
    }

    @Override
    public DragResult handleMouse(int htype, Point mouse, boolean snap, boolean redraw, boolean createNew) {
        //create guide where to snap to
        GuideSnap snapX = null;
        GuideSnap snapY = null;
        double posx = mouse.x / getScale().getScaleX();
        double posy = mouse.y / getScale().getScaleY();
        // The raw mouse position, taken before snapping, is what gets reported back.
        double mouseax = posx;
        double mousecx = posy;
        // Snapping is done in absolute model coordinates, before the parent offset is removed.
        if (snap) {
            snapX = findSnapX(posx);
            if (snapX != null) {
                posx = snapX.getPosition();
            }
                snapY = findSnapY(posy);
                if (snapY != null) {
                    posy = snapY.getPosition();
                }
        }

        double newX;
        double newY;
        double newW;
        double newH;
        if (isSelected()) {
            posx -= getParent().getPosX();
            posy -= getParent().getPosY();
        }
        // Handle 0 moves the start and keeps the end fixed: with x = 10 and w = 20 (end at 30),
        // dragging to 12 gives x = 12 and w = 18.
        if (htype == 0) {
            newX = posx;
            newY = posy;
            newW = -posx + getPosX() + getWidth();
            newH = -posy + getPosY() + getHeight2();
            // Axis tweaks are skipped while redrawing and on any axis already snapped to a guide.
            if (!redraw) {
                //make nearly vertical, horizontal or diagonal lines exact
                if (snapX == null && Math.abs(newW) * getScale().getScaleX() < 4.0) {
                    // A width under 4 pixels is set to zero; the start takes the end's x, so the
                    // end stays put.
                    newX += newW;
                    newW = 0.0;
                }
                if (snapY == null && Math.abs(newH) * getScale().getScaleY() < 4.0) {
                    newY += newH;
                    newH = 0.0;
                }

                // If |h| and |w| differ by under 5.68 pixels, h becomes sign(h)*|w| and y absorbs
                // the change; w = 10, h = -12 gives h = -10 and y lowered by 2, end unchanged.
                if (snapY == null && snapX == null && Math.abs(Math.abs(newH) - Math.abs(newW)) * getScale().getScaleY() < 5.68) {
                    newY += newH - Math.signum(newH) * Math.abs(newW);
                    newH = Math.signum(newH) * Math.abs(newW);
                }
            }
        } else {
            // The end handle keeps the start fixed and sets the offset to the mouse position minus
            // the start.
            newX = getPosX();
            newY = getPosY();
            newW = posx - getPosX();
            newH = posy - getPosY();
            if (!redraw) {
                //make nearly vertical, horizontal or diagonal lines exact
                if (snapX == null && Math.abs(newW) * getScale().getScaleX() < 4.0) {
                    newW = 0.0;
                }
                if (snapY == null && Math.abs(newH) * getScale().getScaleY() < 4.0) {
                    newH = 0.0;
                }
                
                // Only h is adjusted, since here the start is fixed and the end moves.
                if (snapY == null && snapX == null && Math.abs(Math.abs(newH) - Math.abs(newW)) * getScale().getScaleY() < 5.68) {
                    newH = Math.signum(newH) * Math.abs(newW);
                }
            }
        }
        String[] names = new String[] {"x", "y", "w", "h"};
        String[] values = new String[] {Double.toString(newX), Double.toString(newY), Double.toString(newW), Double.toString(newH)};
        // Applied at once, outside the returned command.
        if (isSelected() && !getProps().getBoolean("manual_pos")) {
            AttributeSetter disableManualPos = new AttributeSetter(getProps(), "manual_pos", "true");
            disableManualPos.setDescription("Disable Label Auto Positioning");
            disableManualPos.execute();
        }

        return new DragResult(this, CommandBuilder.buildAttributeCommand(getPlot(), getProps(), names, values, "Move Drawing"),
                              snapX, snapY, null, null, mouseax * getScale().getScaleX(), mousecx * getScale().getScaleY());
    }

    @Override
    public DragResult moveTo(PointD mouse, boolean snap, PointD mouseInitial) {
        GuideSnap snapX = null;
        GuideSnap snapY = null;

        double posx = mouse.x / getScale().getScaleX();
        double posy = mouse.y / getScale().getScaleY();

        // Tries the start point against guides first, then the end point; a guide hit at posx +
        // width gives posx = guide - width.
        if (snap) {
            snapX = findSnapX(posx);
            if (snapX != null) {
                posx = snapX.getPosition();
            } else {
                snapX = findSnapX(posx + getWidth());
                if (snapX != null) {
                    posx = snapX.getPosition() - getWidth();
                }
            }

            snapY = findSnapY(posy);
            if (snapY != null) {
                posy = snapY.getPosition();
            } else {
                snapY = findSnapY(posy + getHeight2());
                if (snapY != null) {
                    posy = snapY.getPosition() - getHeight2();
                }
            }
        }

        // Reported position is taken after snapping but before the parent offset is removed.
        double mouseax = posx;
        double mousecx = posy;

        if (isSelected()) {
            posx -= getParent().getPosX();
            posy -= getParent().getPosY();
        }

        String[] names = new String[] {"x", "y"};
        String[] values = new String[] {Double.toString(posx), Double.toString(posy)};

        if (isSelected() && !getProps().getBoolean("manual_pos")) {
            AttributeSetter disableManualPos = new AttributeSetter(getProps(), "manual_pos", "true");
            disableManualPos.setDescription("Disable Label Auto Positioning");
            disableManualPos.execute();
        }

        return new DragResult(this, CommandBuilder.buildAttributeCommand(getPlot(), getProps(), names, values, "Move Drawing"),
                              snapX, snapY, null, null, mouseax * getScale().getScaleX(), mousecx * getScale().getScaleY());
    }



}
