/*
 * Draws one legend sample for a series style (a short line, a marker, or both) inside a
 * legendWidth by legendHeight box. getTransform maps that box onto the view, and the hit tests and
 * painting both go through it. Length and thickness suggestions are scaled from the style's line
 * width, dash length and marker size by factors read from preferences. The entry starts locked, so
 * dragging it converts the mouse position into an offset for the parent and writes x and y into
 * the parent's properties, moving the container rather than the entry.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * The constructor hides handles and marks the entry locked and selected; moveTo depends on the
 * locked flag to move the parent.
 */
public class LegendEntry extends PlotElement {

    //legend representing style of the series
    private BasicStyle series;
    /**
     * Size of the local box in model units; getBaseBounds, the hit tests and paintContent all read
     * these two fields.
     */
    private double legendWidth;
    private double legendHeight;

    public LegendEntry(AppContext ctx, PlotElement2 parent, ViewTransform t, ArrayList<PlotElement2> children, BasicStyle series, double legendWidth, double legendHeight) {
        super(ctx, parent, t, children);
        this.series = series;
        this.legendWidth = legendWidth;
        this.legendHeight = legendHeight;
        setHandlesVisible(false);
        setLocked(true);
        setSelected(true);
    }

    @Override
    public boolean isPointInside(Point p) {
        return isPointOver(p);
    }

    @Override
    public boolean isPointOver(Point p) {
        return getTransform().createTransformedShape(getBaseBounds()).contains(p);
    }

    /**
     * Takes the largest of the scaled candidates: width 2 with default factor 7 gives 14, marker
     * size 6 with 1.5 gives 9, so 14 is returned; with neither line nor mark the result is 0.
     */
    public double getLegendLength() {
        double scLineWidth = Application.getPreferences().getDouble("legend_length_by_line_width", 7.0);
        double scDashLength = Application.getPreferences().getDouble("legend_length_by_dash_length", 1.2);
        double scMarkSize = Application.getPreferences().getDouble("legend_length_by_marker_size", 1.5);

        double legendLength = 0.0;
        if (series.getBoolean("line")) {
            legendLength = Math.max(legendLength, scLineWidth * series.getDouble("width"));
            // The dash array is built for the current line width, so wider dashed lines give a
            // longer legend.
            legendLength = Math.max(legendLength, scDashLength * BasicStyle.dashLength(series.getDash((float)series.getDouble("width"))));
        }
        if (series instanceof GraphStyle && series.getBoolean("mark")) {
            legendLength = Math.max(legendLength, scMarkSize * series.getDouble("mark_size"));
        }
        return legendLength;
    }

    /**
     * Uses one factor for both the line width and the marker size and keeps the larger product, 0
     * when nothing is drawn.
     */
    public double getLegendThickness() {
        double scHull = Application.getPreferences().getDouble("legend_height_by_all", 1.2);

        double legendThickness = 0.0;
        if (series.getBoolean("line")) {
            legendThickness = Math.max(legendThickness, scHull * series.getDouble("width"));
        }
        if (series instanceof GraphStyle && series.getBoolean("mark")) {
            legendThickness = Math.max(legendThickness, scHull * series.getDouble("mark_size"));
        }
        return legendThickness;
    }

    @Override
    public AffineTransform getTransform() {
        // Translates by position times scale and then scales, so local (u, v) lands at
        // ((posX+u)*sx, (posY+v)*sy); with position (10, 5) and scale 2, local (0, 0) lands at
        // (20, 10).
        AffineTransform t = AffineTransform.getTranslateInstance(
                getPosX() * getScale().getScaleX(),
                getPosY() * getScale().getScaleY());

        t.scale(getScale().getScaleX(), getScale().getScaleY());
        return t;
    }

    @Override
    protected void paintContent(Graphics2D g, DisplaySettings ds) {
        // Works on a copy so the transform, stroke and hints set below do not leak into the
        // caller's Graphics.
        Graphics2D g2 = (Graphics2D)g.create();

        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_NORMALIZE);

        g2.transform(getTransform());

        int cap = Application.getPreferences().getInt("end_decoration_curves");

        float width = (float)series.getDouble("width");
        if (series.getBoolean("line")) {
            // Style 0 is drawn solid; any other style value uses the dash array computed for this
            // width.
            if (series.getInt("style") == 0) {
                g2.setStroke(new BasicStroke(width,cap,BasicStroke.JOIN_ROUND,10.0f));
            } else {
                g2.setStroke(new BasicStroke(width,cap,BasicStroke.JOIN_ROUND,10.0f,series.getDash(width),0.0f));
            }
            g2.setColor(series.getLineColor());
            // The sample line runs horizontally through the vertical middle, inset 3% from each
            // side.
            g2.draw(new Line2D.Double(legendWidth * 0.03, legendHeight / 2.0, legendWidth * 0.97, legendHeight / 2.0));
        }

        if (series instanceof GraphStyle && series.getBoolean("mark")) {
            double markSize = (double)series.getDouble("mark_size");
            float markLineWidth = (float)series.getDouble("mark_width");

            // Non-positive marker size or outline width falls back to 1 so the marker still shows.
            if (markSize <= 0.0) {
                markSize = 1.0;
            }

            if (markLineWidth <= 0.0f) {
                markLineWidth = 1.0f;
            }

            // The marker sits at the centre of the box, on top of the line.
            PlotMarks.drawMarkSized(g2, legendWidth / 2.0, legendHeight / 2.0, (GraphStyle)series, markSize, markLineWidth);
        }

        g2.dispose();
    }

    @Override
    protected void paintOwn(Graphics2D g) {
        g.setColor(handleSelectedColor);
        g.draw(getBounds());
    }

    @Override
    public void paintDecoration(Graphics2D g) {
        g.setColor(defaultHandleColor);
        g.draw(getBounds());
    }

    @Override
    public Rectangle2D getBaseBounds() {
        // Local box with its origin at 0,0; getTransform places it.
        return new Rectangle2D.Double(0, 0, legendWidth, legendHeight);
    }

    @Override
    public DragResult handleMouse(int htype, Point mouse, boolean snap,
                                  boolean redraw, boolean createNew) {

        // Yields no drag result for handle drags on a legend entry.
        return null;
    }

    @Override
    public DragResult moveTo(PointD mouse, boolean snap, PointD mouseInitial) {
        // Converts the view coordinate to model units; the unconverted value is saved for the
        // reported position.
        double posx = mouse.x / getScale().getScaleX();
        double posy = mouse.y / getScale().getScaleY();
        double mouseax = posx;
        double mousecx = posy;

        if (isLocked()) {
            // Turns the entry's target position into the parent's new position by shifting the
            // parent by the entry's movement, minus the grandparent offset when the parent is
            // selected.
            posx = (getParent().getPosX() - (getPosX() - posx)) - (getParent().isSelected() ? getParent().getParent().getPosX() : 0.0);
            posy = (getParent().getPosY() - (getPosY() - posy)) - (getParent().isSelected() ? getParent().getParent().getPosY() : 0.0);
        }

        String[] names = new String[] {"x", "y"};
        String[] values = new String[] {Double.toString(posx), Double.toString(posy)};

        // Runs at once, not as part of the returned command, so auto positioning is switched off
        // even before the move command executes.
        if (isSelected() && !getParent().getProps().getBoolean("manual_pos")) {
            AttributeSetter disableManualPos = new AttributeSetter(getParent().getProps(), "manual_pos", "true");
            disableManualPos.setDescription("Disable Label Auto Positioning");
            disableManualPos.execute();
        }

        // The move is written to the parent's properties, so the whole legend moves together.
        return new DragResult(this, CommandBuilder.buildAttributeCommand(getPlot(), getParent().getProps(), names, values, "Move Legend"),
                              null, null, null, null, mouseax * getScale().getScaleX(), mousecx * getScale().getScaleY());
    }

    public BasicStyle getSeries() {
        return series;
    }

    public void setSeries(BasicStyle series) {
        this.series = series;
    }

    public void setLegendHeight(double legendHeight) {
        this.legendHeight = legendHeight;
    }

    public void setLegendWidth(double legendWidth) {
        this.legendWidth = legendWidth;
    }
}
