/*
 * Rectangle, ellipse and image drawing elements sized by w and h from the properties, with an
 * angle handled by the inherited transform. hitTest enlarges the outline by half the stroke plus a
 * 5-pixel margin and, for unfilled shapes when fill counts, cuts out a shrunk inner shape so only
 * the border hits. Painting fills and then strokes the shape. Eight handles resize it, keeping the
 * opposite edge fixed and optionally keeping the aspect ratio. Rotation and moves are returned as
 * undoable commands, and any drag while selected switches automatic positioning off at once.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;

public class ShapeObject extends PlotElement {

    private boolean highlighted2 = false;

    public ShapeObject(AppContext ctx, PlotElement2 parent, ViewTransform t, ArrayList<PlotElement2> children) {
        super(ctx, parent, t, children);
    }

    public boolean hitTest(Point p, boolean disregardFill) {
        double w = getProps().getDouble("w");
        double h = getProps().getDouble("h");
        double lineWidth = getProps().getDoubleOrDefault("width", 1.0);
        boolean outlineOnly = !disregardFill && !isFilled();
        // Margin in model units: half the stroke plus 5 pixels at the X scale; width 2 at scale 1
        // gives 6.
        double compensation = lineWidth / 2.0 + 5d / getScale().getScaleX();

        RectangularShape outerShape = null;
        Shape innerShape = null;
        if ("rect".equals(getProps().getTypeName()) || "image".equals(getProps().getTypeName())) {
            // With w = h = 40 and margin 6 the outer box is (-6, -6, 52, 52) and the inner box (6,
            // 6, 28, 28), so a click at local (20, 20) misses an unfilled rectangle.
            outerShape = new Rectangle2D.Double(-compensation, -compensation, w + compensation + compensation, h + compensation + compensation);
            if (outlineOnly) {
                innerShape = new Rectangle2D.Double(compensation, compensation, w - compensation - compensation, h - compensation - compensation);
            }
        } else if ("ellipse".equals(getProps().getTypeName())) {
            outerShape = new Ellipse2D.Double(-compensation, -compensation, w + compensation + compensation, h + compensation + compensation);
            if (outlineOnly) {
                innerShape = new Ellipse2D.Double(compensation, compensation, w - compensation - compensation, h - compensation - compensation);
            }
        }
        Shape transformedOuter = getTransform().createTransformedShape(outerShape);
        if (outlineOnly) {
            // The inner shape goes through the same transform so rotation applies to both.
            innerShape = getTransform().createTransformedShape(innerShape);
        }
        return outlineOnly ? transformedOuter.contains(p) && !innerShape.contains(p) : transformedOuter.contains(p);
    }

    @Override
    public boolean isPointInside(Point p) {
        // Ignores fill, so any point over the shape area counts as inside.
        return hitTest(p, true);
    }

    @Override
    public boolean isPointOver(Point p) {
        // Respects fill, so an unfilled shape is only hit near its border.
        return hitTest(p, false);
    }

    protected boolean isFilled() {
        // Images count as filled, so clicking anywhere on an image hits it.
        return getProps().getBoolean("fill") || "image".equals(getProps().getTypeName());
    }

    @Override
    public Rectangle2D getBaseBounds() {
        double w = getProps().getDouble("w");
        double h = getProps().getDouble("h");
        return new Rectangle2D.Double(0.0, 0.0, w, h);
    }

    @Override
    protected void paintContent(Graphics2D g, DisplaySettings ds) {
        Graphics2D g2 = (Graphics2D)g.create();

        g2.transform(getTransform());
        
        double w = getProps().getDouble("w");
        double h = getProps().getDouble("h");
        
        RectangularShape shape = null;
        if ("rect".equals(getProps().getTypeName()) || "image".equals(getProps().getTypeName())) {
            shape = new Rectangle2D.Double(0.0, 0.0, w, h);
        } else if ("ellipse".equals(getProps().getTypeName())) {
            shape = new Ellipse2D.Double(0.0, 0.0, w, h);
        }

        // Filling comes before the stroke so the outline stays on top.
        if (getProps().getBoolean("fill")) {
            g2.setColor(getProps().getColor("f_color"));
            g2.fill(shape);
        }

        if (getProps().getBoolean("line")) {
            double lineWidth = getProps().getDoubleOrDefault("width", 1.0);
            int lineStyle = getProps().getIntOrDefault("style", 0);

            // Positive style values select a dash pattern scaled to the line width; 0 or absent
            // draws solid.
            if (lineStyle > 0) {
                g2.setStroke(new BasicStroke((float)lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, BasicStyle.dashForStyle(lineStyle, (float)lineWidth), 0.0f));
            } else {
                g2.setStroke(new BasicStroke((float)lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            }
            g2.setColor(getProps().getColor("color"));
            g2.draw(shape);
        }
        g2.dispose();
    }

    @Override
    public void paintOwn(Graphics2D g) {
        AffineTransform t = getTransform();

        // Eight resize handles; their indices match the htype cases in handleMouse.
        for (int i=0; i<8; i++) {
            paintHandle(g, getHandlePosition(i), i, isHandlesVisible());
        }

        Point2D p = t.transform(new Point2D.Double(getWidth() / 2.0, getHeight2() / 2.0), null);
        int ix = (int)Math.round(p.getX());
        int iy = (int)Math.round(p.getY());
        // The centre cross is drawn in the selected colour only when handles are visible.
        g.setColor(isHandlesVisible() ? handleSelectedColor : idleHandleColor);
        g.drawLine(ix - 3, iy, ix + 3, iy);
        g.drawLine(ix, iy - 3, ix, iy + 3);
    }

    @Override
    public void paintDecoration(Graphics2D g) {
        // A rectangle or image without an outline still gets a thin frame so its bounds can be
        // seen.
        if (!getProps().getBoolean("line") && ("rect".equals(getProps().getRaw("type")) || "image".equals(getProps().getRaw("type")))) {
            g.setColor(defaultHandleColor);
            g.draw(getBounds());
        }
    }

    @Override
    public Command2 createRotationAction(double rotation) {
        double oldRot;
        double newRot;

        // Shifts x and y so the shape's centre stays fixed while it turns about its top-left
        // origin.
        newRot = normalizeAngle(rotation);
        CompoundCommand cmdRot = new CompoundCommand("Change Drawing Angle");
        oldRot = getProps().getDouble("a");
        // When handles are hidden or the angle is unchanged, the returned compound holds no
        // commands.
        if (isHandlesVisible() && newRot != oldRot) {
            cmdRot.add(new AttributeSetter(getProps(), "a", Double.toString(newRot)));
            PointD center = new PointD(getWidth() / 2.0, getHeight2() / 2.0);
            double dsin = Math.sin(newRot) - Math.sin(oldRot);
            double dcos = Math.cos(newRot) - Math.cos(oldRot);
            // Offset is (R(new) - R(old)) applied to the centre; w = 20, h = 10 turned from 0 to a
            // quarter turn gives offsets (-15, 5), so x grows by 15 and y drops by 5.
            double offsetX = center.x * dcos - center.y * dsin;
            double offsetY = center.x * dsin + center.y * dcos;
            cmdRot.add(new AttributeSetter(getProps(), "x", Double.toString(getProps().getX() - offsetX)));
            cmdRot.add(new AttributeSetter(getProps(), "y", Double.toString(getProps().getY() - offsetY)));
            return cmdRot;
        }
        return cmdRot;
    }

    @Override
    public DragResult handleMouse(int htype, Point mouse, boolean snap, boolean redraw, boolean createNew) {
        //create guide where to snap to
        GuideSnap snapX = null;
        GuideSnap snapY = null;
        GuideSnap snapW = null;
        GuideSnap snapH = null;
        double posx = mouse.x / getScale().getScaleX();
        double posy = mouse.y / getScale().getScaleY();
        double newX = getPosX();
        double newY = getPosY();
        double newW = getWidth();
        double newH = getHeight2();

        // Images keep their aspect ratio by default, and the redraw flag inverts that for every
        // type.
        boolean aspect = redraw ^ "image".equals(getProps().getTypeName());
        if (snap) {
            // X is snapped for handles that move a vertical edge: the four corners, right and
            // left.
            if (htype == 0 || htype == 1 || htype == 2 || htype == 3 || htype == 5 || htype == 7) {
                snapX = findSnapX(posx);
                if (snapX != null) {
                    posx = snapX.getPosition();
                }
            }
            // Y is snapped for top and bottom, and for corners only when the aspect ratio is not
            // kept, since height then follows width.
            if ((htype == 0 || htype == 1 || htype == 2 || htype == 3) && !aspect || htype == 4 || htype == 6) {
                    snapY = findSnapY(posy);
                    if (snapY != null) {
                        posy = snapY.getPosition();
                    }
            }
        }

        if (htype == 0) { //upper left
            // Width never drops below one pixel's worth of model units; with x = 10 and w = 30,
            // dragging the left edge to 15 gives w = 25 and x = 15.
            newW = Math.max(getScale().toModelX(1.0), newW - (posx - newX));
            newX += getWidth() - newW;
            // With aspect kept, height is scaled by the same ratio as width, and y moves so the
            // bottom edge stays fixed.
            newH = aspect ? newW * newH / getWidth() : Math.max(getScale().toModelY(1.0), newH - (posy - newY));
            newY += getHeight2() - newH;
        } else if (htype == 1) { //upper right
            newW = Math.max(getScale().toModelX(1.0), posx - newX);
            newH = aspect ? newW * newH / getWidth() : Math.max(getScale().toModelY(1.0), newH - (posy - newY));
            newY += getHeight2() - newH;
        } else if (htype == 2) { //lower right
            newW = Math.max(getScale().toModelX(1.0), posx - newX);
            // Lower handles keep the top edge fixed, so y is left alone.
            newH = aspect ? getHeight2() * newW / getWidth() : Math.max(getScale().toModelY(1.0), posy - newY);
        } else if (htype == 3) { //lower left
            newW = Math.max(getScale().toModelX(1.0), newW - (posx - newX));
            newX += getWidth() - newW;
            newH = aspect ? getHeight2() * newW / getWidth() : Math.max(getScale().toModelY(1.0), posy - newY);
        } else if (htype == 4) { //top
            newH = Math.max(getScale().toModelY(1.0), newH - (posy - newY));
            newY += getHeight2() - newH;
        } else if (htype == 5) { //right
            newW = Math.max(getScale().toModelX(1.0), posx - newX);
        } else if (htype == 6) { //bottom
            newH = Math.max(getScale().toModelY(1.0), posy - newY);
        } else if (htype == 7) { //left
            newW = Math.max(getScale().toModelX(1.0), newW - (posx - newX));
            newX += getWidth() - newW;
        }

        String[] names = new String[] {"x", "y", "w", "h"};
        // The reported position is taken in absolute model units, before the parent offset is
        // removed.
        double reportX = newX;
        double reportY = newY;
        if (isSelected()) {
            newX -= getParent().getPosX();
            newY -= getParent().getPosY();
        }

        String[] values = new String[] {Double.toString(newX), Double.toString(newY), Double.toString(newW), Double.toString(newH)};
        // Runs at once, not inside the returned resize command.
        if (isSelected() && !getProps().getBoolean("manual_pos")) {
            AttributeSetter disableManualPos = new AttributeSetter(getProps(), "manual_pos", "true");
            disableManualPos.setDescription("Disable Object Auto Positioning");
            disableManualPos.execute();
        }

        return new DragResult(this, CommandBuilder.buildAttributeCommand(getPlot(), getProps(), names, values, "Resize Drawing"),
                              snapX, snapY, snapW, snapH, reportX * getScale().getScaleX(), reportY * getScale().getScaleY());
    }

    @Override
    public DragResult moveTo(PointD mouse, boolean snap, PointD mouseInitial) {
        GuideSnap snapX = null;
        GuideSnap snapY = null;

        double posx = mouse.x / getScale().getScaleX();
        double posy = mouse.y / getScale().getScaleY();

        // Tries the left edge, then the right edge, then the centre against guides; a guide hit at
        // posx + w/2 gives posx = guide - w/2.
        if (snap) {
            snapX = findSnapX(posx);
            if (snapX != null) {
                posx = snapX.getPosition();
            } else {
                snapX = findSnapX(posx + getWidth());
                if (snapX != null) {
                    posx = snapX.getPosition() - getWidth();
                } else {
                    snapX = findSnapX(posx + getWidth() / 2.0);
                    if (snapX != null) {
                        posx = snapX.getPosition() - getWidth() / 2.0;
                    }
                }
            }

            snapY = findSnapY(posy);
            if (snapY != null) {
                posy = snapY.getPosition();
            } else {
                snapY = findSnapY(posy + getHeight2());
                if (snapY != null) {
                    posy = snapY.getPosition() - getHeight2();
                } else {
                    snapY = findSnapY(posy + getHeight2() / 2.0);
                    if (snapY != null) {
                        posy = snapY.getPosition() - getHeight2() / 2.0;
                    }
                }
            }
        }

        double mouseax = posx;
        double mousecx = posy;

        if (isSelected()) {
            posx -= getParent().getPosX();
            posy -= getParent().getPosY();
        }

        String[] names = new String[] {"x", "y"};
        String[] values = new String[] {Double.toString(posx), Double.toString(posy)};

        // Applied immediately, outside the returned move command.
        if (isSelected() && !getProps().getBoolean("manual_pos")) {
            AttributeSetter disableManualPos = new AttributeSetter(getProps(), "manual_pos", "true");
            disableManualPos.setDescription("Disable Label Auto Positioning");
            disableManualPos.execute();
        }

        return new DragResult(this, CommandBuilder.buildAttributeCommand(getPlot(), getProps(), names, values, "Move Drawing"),
                              snapX, snapY, null, null, mouseax * getScale().getScaleX(), mousecx * getScale().getScaleY());
    }

    public boolean isHighlighted2() {
        return highlighted2;
    }

    public void setHighlighted2(boolean highlighted2) {
        this.highlighted2 = highlighted2;
    }

    
}
