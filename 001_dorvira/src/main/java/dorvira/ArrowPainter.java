/*
 * Draws a straight line with a head at each end, from values read by key from a PlotElement2.
 * drawArrowedLine turns the line's w and h extents into an angle and a length, then rotates a copy
 * of the graphics so the line runs along +x from the origin. drawArrowShaft strokes the line
 * there, then draws the end head at x = len and the begin head at the origin, turned by PI. Each
 * head is drawn in a frame whose tip is the origin and which points along +x. arrowSetback gives,
 * for the same head codes, how far a head reaches forward of its tip.
 */
package dorvira;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.sqrt;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

/**
 * This class draws an arrow.
 */
public class ArrowPainter {

    /**
     * This function draws an arrowed line.
     * @param g The graphics device to paint on.
     * @param model The element holding the arrow properties.
     */
    public static void drawArrowedLine(Graphics2D g, PlotElement2 model) {
        double dw = model.getDouble("w");
        double dh = model.getDouble("h");
        // atan2 keeps the quadrant, so w = -3, h = 0 gives PI and the line runs leftward; for w =
        // 3, h = 4 the length is 5.
        double angle = atan2(dh, dw);
        double len = sqrt(dw * dw + dh * dh);
        // The rotation goes on a copy, so the caller's transform is left as it was once the copy
        // is disposed.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.rotate(angle);
        drawArrowShaft(g2, model, len);
        g2.dispose();
    }

    private static void drawArrowShaft(Graphics2D g, PlotElement2 model, double len) {
        // Draw the arrow shaft
        double width = model.getDoubleOrDefault("width", 1.0);
        // Any style above 0 selects a dashed stroke whose pattern CurveTarget.dashArray builds
        // from the style and the width; 0 or below gives a solid line.
        int style = model.getIntOrDefault("style", 0);     // gets 0 by default
        if (style > 0) {
            g.setStroke(new BasicStroke(
                    (float)width,
                    BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND,
                    10,  /* miter limit */
                    CurveTarget.dashArray(style, (float)width),
                    0));  // no dash offset
        } else {
            g.setStroke(new BasicStroke((float)width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        }
        g.setColor(model.getColor("color"));
        Path2D.Double path = new Path2D.Double();
        path.moveTo(0, 0);
        path.lineTo(len, 0);
        g.draw(path);

        // Draw the head
        Graphics2D g3 = (Graphics2D)g.create();
        // The end head is drawn on a copy moved to the far end of the shaft, and that copy keeps
        // the rotation, stroke and colour set above.
        g3.translate(len, 0);
        // The head type is the sum of the two keys, so end_arrow 1 with end_arrow1 2 draws code 3.
        int type1 = model.getInt("end_arrow") + model.getInt("end_arrow1");
        // Both heads use the begin_arrow size and length keys; only the head type differs between
        // the two ends.
        double as = model.getDouble("begin_arrow_size");
        double al = model.getDouble("begin_arrow_length");
        drawArrowHead(g3, type1, width, as, al);
        g3.dispose();

        g3 = (Graphics2D)g.create();
        // This copy stays at the origin, and turning it by PI makes the begin head point back
        // along -x, away from the shaft.
        g3.rotate(PI);
        int type2 = model.getInt("begin_arrow") + model.getInt("begin_arrow1");
        drawArrowHead(g3, type2, width, as, al);
        g3.dispose();
    }

    private static void drawArrowHead(Graphics2D g, int code, double shaftWidth, double size, double length) {
        // Half-width and length of the head shape.
        double hw = size * shaftWidth / 2;
        // hw is half the head's width across the shaft and len its base length, both growing with
        // the shaft width; for width 2, size 4 and length 1, hw = 4, len = 4 and len2 is about
        // 6.93.
        double len = length * hw;
        double len2 = sqrt(3) * len;
        // f and f2 place the barbs and the notch of code 1: with len = 4 the barbs sit at x = -14
        // and the notch at x = -8, behind the tip at 0.
        double f = 3.5;
        double f2 = 2.0;

        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setStroke(new BasicStroke((float) shaftWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        if (code == 1) {     /* normal arrow-head */
            Path2D path = new Path2D.Double();
            path.moveTo(0, 0);
            path.lineTo(-len * f, -hw);
            path.lineTo(-len * f2, 0);
            path.lineTo(-len * f, hw);
            path.closePath();
            g.fill(path);
            g.draw(path);
        } else if (code == 2) {
            GeneralPath path = new GeneralPath();
            path.moveTo(-len * f, -hw);
            path.lineTo(0, 0);
            path.lineTo(-len * f, hw);
            g.draw(path);
        } else if (code == 3) {
            GeneralPath path = new GeneralPath();
            path.moveTo(0, 0);
            path.lineTo(-len2, -hw);
            path.lineTo(-len2, hw);
            path.closePath();
            g.fill(path);
            g.draw(path);
        } else if (code == 4) {
            // Codes 4, 5 and 7 are centred on the tip and reach len forward of it, which is the
            // setback arrowSetback reports for them.
            Ellipse2D.Double ellipse = new Ellipse2D.Double(-len, -hw, len * 2.0, hw * 2.0);
            g.fill(ellipse);
            g.draw(ellipse);
        } else if (code == 5) {
            GeneralPath path = new GeneralPath();
            path.moveTo(0, -hw);
            path.lineTo(-len, 0);
            path.lineTo(0, hw);
            path.lineTo(len, 0);
            path.closePath();
            g.fill(path);
            g.draw(path);
        } else if (code == 6) {   // vertical
            GeneralPath path = new GeneralPath();
            path.moveTo(0, -hw);
            path.lineTo(0, hw);
            g.draw(path);
        } else if (code == 7) {
            GeneralPath path = new GeneralPath();
            path.moveTo(-len, -hw);
            path.lineTo(len, -hw);
            path.lineTo(len, hw);
            path.lineTo(-len, hw);
            path.closePath();
            g.fill(path);
            g.draw(path);
        } else if (code == 8) {    // open
            GeneralPath path = new GeneralPath();
            path.moveTo(-len2, -hw);
            path.lineTo(0, 0);
            path.lineTo(-len2, hw);
            g.draw(path);
        } else if (code == 9) {     // open+vert
            GeneralPath path = new GeneralPath();
            path.moveTo(-len2, -hw);
            path.lineTo(0, 0);
            path.lineTo(-len2, hw);
            path.moveTo(0, -hw);
            path.lineTo(0, hw);
            g.draw(path);
        } else if (code == 10) {
            GeneralPath path = new GeneralPath();
            // Codes 10 and 12 open toward +x and add a line out to len2 * sqrt(3), three times
            // len, which matches their setback.
            path.moveTo(len2, -hw);
            path.lineTo(0, 0);
            path.lineTo(len2, hw);
            path.moveTo(0, -hw);
            path.lineTo(0, hw);
            // add horizontal
            path.moveTo(0, 0);
            path.lineTo(len2 * sqrt(3), 0);
            g.draw(path);
        } else if (code == 11) {
            GeneralPath path = new GeneralPath();
            path.moveTo(0, 0);
            path.lineTo(-len2, -hw);
            path.lineTo(-len2, hw);
            path.closePath();
            g.fill(path);
            g.draw(path);
            path.reset();
            path.moveTo(0, -hw);
            path.lineTo(0, hw);
            g.draw(path);
        } else if (code == 12) {
            GeneralPath path = new GeneralPath();
            path.moveTo(0, 0);
            path.lineTo(len2, -hw);
            path.lineTo(len2, hw);
            path.closePath();
            g.fill(path);
            g.draw(path);
            path.reset();
            path.moveTo(0, -hw);
            path.lineTo(0, hw);
            // add horizontal
            path.moveTo(0, 0);
            path.lineTo(len2 * sqrt(3), 0);
            g.draw(path);
        } else if (code == 13) {
            GeneralPath path = new GeneralPath();
            // Codes 13 and 14 draw a single tick twice hw long, toward +y and toward -y; any code
            // outside 1 to 14 draws nothing.
            path.moveTo(0, hw * 2);
            path.lineTo(0f, 0f);
            g.draw(path);
        } else if (code == 14) {
            GeneralPath path = new GeneralPath();
            path.moveTo(0, -hw * 2);
            path.lineTo(0f, 0f);
            g.draw(path);
        }
    }

    /**
     * This function returns the space cleared by the arrow head.
     *
     * @param code The arrow code.
     * @param model The element holding the arrow properties.
     *
     * @return The setback distance of given arrow head.
     */
    public static double arrowSetbackOf(int code, PlotElement2 model) {
        // The width default of 1 matches the one drawArrowShaft uses.
        double width = model.getDoubleOrDefault("width", 1);
        double size = model.getDouble("begin_arrow_size");
        double length = model.getDouble("begin_arrow_length");
        return arrowSetback(code, width, size, length);
    }

    /**
     * This function returns the space cleared by the arrow head.
     *
     * @param code The arrow code.
     * @param shaftWidth The line width.
     * @param size The head size factor.
     * @param length The head length factor.
     * @return The setback distance of given arrow head.
     */
    public static double arrowSetback(int code, double shaftWidth, double size, double length) {
        // These mirror drawArrowHead: shaftHalfWidth is hw, arrowLen is len and halfWidth is len2.
        // For width 2, size 4 and length 1, codes 10 and 12 return about 12 and codes 4, 5 and 7
        // return 4.
        double shaftHalfWidth = size * shaftWidth / 2;
        double arrowLen = shaftHalfWidth * length;
        double halfWidth = sqrt(3) * arrowLen;
        if (code == 10 || code == 12) {
            return halfWidth * sqrt(3);

        } else if (code == 5 || code == 7 || code == 4) {
            return arrowLen;
        } else {
            // Every other code, the pointed heads included, is treated as clearing no space.
            return 0;
        }
    }
}
