/*
 * Draws a vertical color bar for a color-mapped series. The bar has a gradient image from the
 * series palette, major and minor ticks on its right edge, an optional frame, and a child group of
 * text labels for the major tick values. paintContent drives everything in a fixed order. It
 * stores the display settings in a field that isRasterMode reads, builds a tick generator from the
 * series' color data range, refreshes the labels, then paints the gradient, the ticks and the
 * frame. Position and size come from the shape's coordinates multiplied by the view scale. Two
 * listener objects link the bar and its labels back to the series' style map.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

public class ColorBarLegend extends ShapeObject {

    /**
     * Series whose palette, color data range and style map feed the bar; it must be set through
     * setModel before isFixed or painting, since both dereference it.
     */
    ColorMapSeries model;
    /**
     * Container for the tick labels; updateLabels creates it when first needed and removes it
     * again when there are no major ticks or labels are switched off.
     */
    private GuideDrawing legend = null;
    /**
     * One shared link, attached to every label that updateLabel creates.
     */
    private LegendOptionSource labelsOption = new LabelsOptionListener(this);

    public ColorBarLegend(AppContext context,
                          PlotElement2 props,
                          ViewTransform scale,
                          ArrayList siblings) {
        super(context, props, scale, siblings);
        // The bar itself links to the option that sets show_legend, while its labels link to
        // labelsOption instead.
        setLink(new LegendOptionListener(this));
    }

    final void refreshSettings() {
        // Reached through the refresh of either listener; opens the plot's options window for the
        // series.
        getPlot().getOptions().openWindowFor(model);
    }

    public ColorMapSeries getModel() {
        return model;
    }

    public void setModel(final ColorMapSeries model) {
        this.model = model;
    }

    @Override
    public boolean isFixed() {
        // An empty series keeps the bar fixed whatever the base class reports.
        return super.isFixed() || model.isEmpty();
    }

    /**
     * Settings of the current paint pass; isRasterMode reads it, so the drawing helpers work only
     * after paintContent has stored it.
     */
    private DisplaySettings state;

    @Override
    protected void paintContent(Graphics2D g, DisplaySettings settings) {
        state = settings;
        boolean flip = settings.flipped;

        Graphics2D g1 = (Graphics2D) g.create();
        // Bar rectangle in scaled coordinates: position and extent are multiplied by the view
        // scale, with getHeight2 giving the vertical extent.
        RectD modelRect = new RectD(
            getPosX() * getScale().getScaleX(),
            getPosY() * getScale().getScaleY(),
            (getPosX() + getWidth()) * getScale().getScaleX(),
            (getPosY() + getHeight2()) * getScale().getScaleY());
        // The same rectangle rounded to whole device pixels, used in raster mode so that the edges
        // land on pixel boundaries.
        RectI deviceRect = new RectI(
            (int) Math.round(modelRect.getMinX()),
            (int) Math.round(modelRect.getMinY()),
            (int) Math.round(modelRect.getMaxX()),
            (int) Math.round(modelRect.getMaxY()));

        // Unit chosen by the series' color_data_scale_type; it converts values both for tick
        // generation and for placing ticks and labels.
        Unit unit = UnitRegistry.getInstance().getUnit(
            model.getStyleMap().getRaw((Object) "color_data_scale_type"));
        TickOptions tickOptions = new TickOptions(
            getProps().getBoolean("major_ticks_manual_step"),
            getProps().getDouble("major_ticks_manual_step_value"),
            getProps().getBoolean("major_ticks_manual_first_tick"),
            getProps().getDouble("major_ticks_manual_first_tick_value"),
            getProps().getInt("major_ticks_number"),
            getProps().getInt("minor_ticks_number"));

        // Pixel span the ticks are laid out over: rounded in raster mode, fractional otherwise.
        Point2 range;
        if (isRasterMode()) {
            range = new Point2(deviceRect.getMinY(), deviceRect.getMaxY());
        } else {
            range = new Point2(modelRect.getMinY(), modelRect.getMaxY());
        }
        ValueRange dataRange = model.getColorDataRange();
        // The multiplier (1.0 when unset) scales only the tick values, so data 0..5 with
        // multiplier 100 gives ticks over 0..500, while the gradient still spans the full bar.
        double multiplier = getProps().getDoubleOrDefault("multiplier", 1.0);
        Point2 scaledRange = new Point2(dataRange.getMin() * multiplier, dataRange.getMax() * multiplier);
        AxisTickGenerator gen = new AxisTickGenerator(scaledRange, range, unit, tickOptions);
        // Labels are refreshed before anything is drawn so that they match this pass's ticks.
        updateLabels(g1.getFontRenderContext(), unit, gen);

        if (isRasterMode()) {
            // The gradient is inset by one pixel: a 100-pixel-wide rectangle gives a 99-pixel
            // image drawn from minX+1, which leaves the edge pixels for the frame.
            int w = (int) (deviceRect.getMaxX() - deviceRect.getMinX() - 1);
            int h = (int) (deviceRect.getMaxY() - deviceRect.getMinY() - 1);
            // A bar narrower or shorter than two pixels gives a non-positive size, and
            // BufferedImage rejects zero or negative dimensions, so nothing is drawn.
            if (w > 0 && h > 0) {
                BufferedImage image = createGradientImage(new Dimension(w, h));
                g1.drawImage(image, (int) deviceRect.getMinX() + 1, (int) deviceRect.getMinY() + 1, null);
            }

        } else {
            // When flipped, the gradient image is rendered larger by the view's scale factor
            //  and drawn scaled back down by the same factor.
            double scale = flip ? getScale().getRenderDpi() : 1.0; // How much larger should the image be
            AffineTransform i2dTransform = AffineTransform.getTranslateInstance(
                modelRect.getMinX(), modelRect.getMinY());
            if (flip) {
                i2dTransform.scale(1 / scale, 1 / scale);
            }

            // Image size in pixels after enlargement: a 50x200 rectangle with a factor of 2 gives
            // a 100x400 image, which is then drawn at half size.
            int w = (int) Math.round((modelRect.getMaxX() - modelRect.getMinX()) * scale);
            int h = (int) Math.round((modelRect.getMaxY() - modelRect.getMinY()) * scale);

            if (w > 0 && h > 0) {
                BufferedImage image = createGradientImage(new Dimension(w, h));
                g1.drawImage(image, i2dTransform, null);
            }
        }

        // In raster mode modelRect is replaced by the pixel-rounded rectangle, so the ticks and
        // the frame below both use device-aligned edges.
        drawTicks(g1, unit, gen, isRasterMode() ? modelRect = new RectD(
            deviceRect.getMinX(), deviceRect.getMinY(),
            deviceRect.getMaxX(), deviceRect.getMaxY()) : modelRect);
        // The frame is drawn unless the line property is false; drawing it after the gradient
        // keeps it on top.
        if (getProps().getBooleanOrDefault("line", true)) {
            drawFrame(g1, modelRect);
        }
        g1.dispose();
    }

    /**
     * Outlines the bar as a closed path stroked with the color property and with the width
     * property converted to model length.
     */
    private void drawFrame(Graphics2D g, RectD modelRect) {
        Path2D contour = new Path2D.Float();
        contour.moveTo(modelRect.getMinX(), modelRect.getMinY());
        contour.lineTo(modelRect.getMaxX(), modelRect.getMinY());
        contour.lineTo(modelRect.getMaxX(), modelRect.getMaxY());
        contour.lineTo(modelRect.getMinX(), modelRect.getMaxY());
        contour.closePath();

        Graphics2D g2 = (Graphics2D) g.create();
        // Raster output turns antialiasing off and normalizes strokes so one-pixel edges stay
        // crisp.
        if (isRasterMode()) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                RenderingHints.VALUE_STROKE_NORMALIZE);
        }
        g2.setStroke(new BasicStroke(
            (float) getScale().toModelLength(getProps().getDouble("width")),
            BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        g2.setColor(getProps().getColor("color"));
        g2.draw(contour);
        g2.dispose();
    }

    /**
     * Draws major ticks and then minor ticks as horizontal segments at the bar's right edge, each
     * at the y that valueToY gives for its value.
     */
    private void drawTicks(Graphics2D g, Unit unit,
                           AxisTickGenerator gen, RectD modelRect) {
        Graphics2D g1 = (Graphics2D) g.create();
        if (isRasterMode()) {
            g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_OFF);
            g1.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                RenderingHints.VALUE_STROKE_NORMALIZE);
        }
        // major_ticks_dir sets the placement of both tick kinds: 0 draws the tick inward to the
        // left of the edge, 1 outward to the right, and any other value across both sides.
        int dir = getProps().getInt("major_ticks_dir");
        // The stroke cap comes from the application-wide preferences, not from the bar's
        // properties, and is passed straight in as a BasicStroke cap constant.
        int cap = Application.getInstance().getPreferences().getInt("end_decoration_ticks");
        double mx = getProps().getDouble("major_ticks_length");
        double mn = getProps().getDouble("minor_ticks_length");
        float mxw = (float) getScale().toModelLength(getProps().getDouble("major_ticks_width"));
        float mnw = (float) getScale().toModelLength(getProps().getDouble("minor_ticks_width"));

        g1.setColor(getProps().getColor("color"));
        if (getProps().getBoolean("major_ticks")) {
            g1.setStroke(new BasicStroke(mxw, cap, BasicStroke.JOIN_MITER));
            final double LEFT, RIGHT;
            if (dir == 0) {
                LEFT = mx;
                RIGHT = 0.0;
            } else if (dir == 1) {
                LEFT = 0.0;
                RIGHT = mx;
            } else {
                LEFT = mx;
                RIGHT = mx;
            }
            for (double tickValue: (ArrayList<Double>) gen.getMajorTicks()) {
                double y = valueToY(gen.getRange(), unit, tickValue);
                // x runs from the right edge minus LEFT to the right edge plus RIGHT; with dir 1
                // and a length of 5, a tick runs from the edge to 5 units beyond it, before
                // scaling.
                g1.draw(tickLine(
                    (getPosX() + getWidth() - LEFT) * getScale().getScaleX(),
                    y * getScale().getScaleY(),
                    (getPosX() + getWidth() + RIGHT) * getScale().getScaleX(),
                    y * getScale().getScaleY()));
            }
        }

        if (getProps().getBoolean("minor_ticks")) {
            g1.setStroke(new BasicStroke(mnw, cap, BasicStroke.JOIN_MITER));
            final double LEFT, RIGHT;
            if (dir == 0) {
                LEFT = mn;
                RIGHT = 0.0;
            } else if (dir == 1) {
                LEFT = 0.0;
                RIGHT = mn;
            } else {
                LEFT = mn;
                RIGHT = mn;
            }
            for (double tickValue: (ArrayList<Double>) gen.getMinorTicks()) {
                double y = valueToY(gen.getRange(), unit, tickValue);
                g1.draw(tickLine(
                    (getPosX() + getWidth() - LEFT) * getScale().getScaleX(),
                    y * getScale().getScaleY(),
                    (getPosX() + getWidth() + RIGHT) * getScale().getScaleX(),
                    y * getScale().getScaleY()));
            }
        }
        g1.dispose();
    }

    /**
     * In raster mode the endpoints are rounded to whole pixels so that ticks line up with the
     * device-rounded bar.
     */
    private Line2D tickLine(double x1, double y1, double x2, double y2) {
        return isRasterMode() ?
                new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)) :
                new Line2D.Double(x1, y1, x2, y2);
    }

    /**
     * Keeps one TextLabel per major tick inside legend: existing labels are reused by index,
     * missing ones are created in updateLabel, and extra ones are trimmed.
     */
    private void updateLabels(FontRenderContext context, Unit unit, AxisTickGenerator gen) {
        // If there are no major ticks or the labels property is off, the whole label container is
        // dropped.
        if (gen.getMajorTicks().isEmpty() || !getProps().getBoolean("labels")) {
            if (legend != null) {
                removeChild(legend);
                legend = null;
            }

        } else {
            if (legend == null) {
                PlotElement2 legendProps = new Decoration("rect");
                // The container inherits the bar's parent style.
                legendProps.setParent(getProps().getParentStyle());
                legend = new GuideDrawing(getPlot(), legendProps, getScale(), getSiblings());
                addChild(legend);
            }

            // All labels share one formatter whose minimum width is the widest measured tick, so
            // measurements of 1, 2 and 3 give every label a minimum width of 3.
            NumberFormats format = PlotAxisRenderer.createFormatter(gen, getProps().getInt("numeric_format"));
            int maxLength = 0;
            for (double value: (ArrayList<Double>) gen.getMajorTicks()) {
                maxLength = Math.max(maxLength, format.measure(value));
            }
            format.setMinWidth(maxLength);

            for (int i = 0; i < gen.getMajorTicks().size(); ++i) {
                updateLabel(state, context, format, unit, gen, i);
            }
            // Drop labels left over from a previous, longer tick list
            while (legend.getChildren().size() > gen.getMajorTicks().size()) {
                legend.getChildren().remove(legend.getChildren().size() - 1);
            }
        }
    }

    /**
     * Updates label i, creating it first if needed. It sets the text from the formatted tick
     * value, lays the label out, then positions it relative to the container.
     */
    private void updateLabel(DisplaySettings settings, FontRenderContext context,
                             NumberFormats formatter, Unit unit, AxisTickGenerator gen, int i) {
        TextLabel label;
        if (i < legend.getChildren().size()) {
            label = (TextLabel) legend.getChildren().get(i);
        } else {
            // New labels take their text style from the legend_labels_-prefixed keys of the
            // series' style map.
            PlotElement2 labelProps = PlotElement2.makeText(
                new PrefixedPlotElement("text", model.getStyleMap(), "legend_labels_"), -1);
            label = new TextLabel(getPlot(), labelProps, getScale(), getSiblings(), settings);
            label.getProps().setParent(getProps().getParentStyle());
            label.setLink(labelsOption);
            // These flags are applied only when a label is created; reused labels keep whatever
            // state they already have.
            label.setVisible(false);
            label.setHighlighted(true);
            label.setImmediateEdit(true);
            label.setSelected(true);
            label.setLocked(true);
            label.setNoBox(true);
            legend.addChild(label);
        }

        // Labels start past the ticks: there is no offset when ticks point inward (dir 0),
        // otherwise the offset is the major tick length.
        double labelOffset = getProps().getInt("major_ticks_dir") == 0
                ? 0.0 : getProps().getDouble("major_ticks_length");

        double value = (Double) gen.getMajorTicks().get(i);
        NamedValue2 namedValue = PlotAxisRenderer.formatLabelText(label, context,
                                  false, "", "", formatter.format(value), "");
        ((PrefixedPlotElement) label.getProps()).putOwnValue("text", namedValue.getName());
        ((PrefixedPlotElement) label.getProps()).putOwnValue("format", namedValue.getValue());
        // layout runs before positioning because the top offset used below is read from the
        // laid-out label.
        label.layout();

        // Positions become relative to the container by subtracting its origin. Half the top
        // offset adds a gap in x and shifts the label down by the same amount in y.
        double x = getPosX() + getWidth() + labelOffset + label.getTopOffset() / 2.0;
        double y = valueToY(gen.getRange(), unit, value);
        label.setPosX(x - legend.getPosX());
        label.setPosY(y - legend.getPosY() + label.getTopOffset() / 2.0);
    }

    /**
     * Maps a value linearly in unit space onto the bar from bottom to top, so the range minimum
     * lands on the bottom edge and the maximum on the top. With a linear unit, range 0..10, posY 0
     * and height 200, the value 5 gives 200 - 5*200/10 = 100.
     */
    private double valueToY(Point2 range, Unit unit, double value) {
        return getPosY() + getHeight2() - (unit.convert(value) - unit.convert(range.getMin())) *
            getHeight2() / (unit.convert(range.getMax()) - unit.convert(range.getMin()));
    }

    /**
     * Fills an opaque image from the palette so that every pixel in a row has the same color, with
     * the high end at the top and 0 at the bottom row.
     */
    private BufferedImage createGradientImage(Dimension size) {
        Palette colorScale = model.getColorScale();
        BufferedImage image = new BufferedImage(size.width, size.height,
                                                BufferedImage.TYPE_3BYTE_BGR);
        WritableRaster raster = image.getRaster();
        double d;
        int x, y, i;
        double[] rgb = new double[4];
        for (y = 0; y < size.height; ++y) {
            for (x = 0; x < size.width; ++x) {
                // Row y maps to (height-1-y)/height, so for height 4 the rows get 0.75, 0.5, 0.25
                // and 0, and the top row never quite reaches 1; the clamps keep d within 0..1.
                d = (double) (size.height - 1 - y) / size.height;
                if (d < 0)
                    d = 0;
                if (d > 1)
                    d = 1;
                colorScale.evaluate(d, rgb);
                for (i = 0; i < 3; ++i) {
                    // Palette components in 0..1 are scaled to 0..255 with rounding; only three
                    // bands are written, matching the three-byte image type.
                    raster.setSample(x, y, i, (int) (rgb[i] * 255 + 0.5));
                }
            }
        }
        return image;
    }

    private boolean isRasterMode() {
        // Both raster and vector output count as raster mode here, which selects pixel-snapped
        // geometry.
        return state.raster || state.vector;
    }

    @Override
    protected boolean isFilled() {
        return true;
    }
}
