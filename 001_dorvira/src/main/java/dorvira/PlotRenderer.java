/*
 * Maps between screen pixels and data values for one set of axes, paints the plot and answers
 * mouse hit tests against it. The visible data range is kept in dataBounds and the pixel rectangle
 * in viewBounds; every conversion, zoom, scroll, paint and hit test reads both. Every zoom,
 * scroll, pan and refresh sets a new range through applyRange, which stores it in the plot style
 * either directly or through an undoable action. paint reloads the axis types and the range from
 * that style before drawing, so the style carries the range between frames. Drawing runs in a
 * fixed layer order: background, series up to a split point, grids, the remaining series, ticks,
 * then handles and selection bands; hit tests rank candidates by squared pixel distance under a
 * limit of 25.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders a single set of axes.
 *
 * <p>Responsibilities:
 * <ul>
 * <li>Converts between screen pixels and data coordinates (with linear/log scaling).</li>
 * <li>Paints the background, grids, ticks, selection bands and series items.</li>
 * <li>Provides hit testing (find nearest curve point, intervals, draggable handles)</li>
 * </ul>
 *
 */
public final class PlotRenderer implements CoordinateMapper {

    private static final Color selectionColor = new Color(0.3f, 0.4f, 0.6f, 0.9f);

    /** Fill color of the corner arcs painted by {@link #paintGuides}. */
    private static final Color arcColor = new Color(0.5f, 0.6f, 1.0f, 0.7f);

    private final double minScaleLength = 4;
    private final double minSpan = 4;

    /** Color used for highlighting selected series. */
    public static final Color defaultColor = PlotElement.activeHandleColor;

    // ── Owned references (set in constructor) ────────────────────────────────

    final Axes plot;

    // ── Chart configuration (set by readScales()/readBounds()) ──────────────

    /** Current x-axis transform mode (0=linear, 1=log). */
    private int xType = 0;
    /** Current y-axis transform mode (0=linear, 1=log). */
    private int yType = 0;
    /** x-axis transform instance. */
    private Unit xScale = LinearScale.create();
    /** y-axis transform instance. */
    private Unit yScale = LinearScale.create();

    // ── Interaction / editing state ──────────────────────────────────────────

    /** Currently selected intervals (may be null if nothing is selected). */
    private CurveList selection = null;
    /** Intervals outside of which series points are painted in contrast colors. */
    private Intervals fixedSelection = null;
    /**
     * When true, findIntervalAt and findIntervalEdge report hits on the selection intervals, and
     * paint draws the selection bands in opaque black instead of translucent gray.
     */
    private boolean editable = false;
    private boolean showCursor = false;
    private boolean snapEnabled = false;

    // ── Geometry bounds ──────────────────────────────────────────────────────

    /** Pixel rectangle that the chart occupies on screen. */
    private RectD viewBounds = new RectD(0, 0, 100, 100);

    /** Visible data range. */
    private RectD dataBounds = new RectD(0, 0, 1, 1);

    /** Data range that encloses all visible series items. */
    private RectD extendedBounds = new RectD(0, 0, 1, 1);

    /**
     * Package-visible and not final; the constructor assigns it and at once registers an
     * EvaluatorCallback on it, so a null argument fails there.
     */
    AxesHandle controller = null;

    // Embedded helpers
    /** Viewport the chart is rendered on. */
    private final PlotPanel viewport;
    /**
     * Display flags taken from the viewport; this class reads undoableScale, fixedMargins,
     * crispLines, exporting, cachedMarkers and pageResolution from it.
     */
    private final DisplaySettings flags;
    /**
     * Plot style: the source of x_type, y_type and the x/y min and max loaded by readScales and
     * readBounds, and the target applyRange writes when undoable scaling is off.
     */
    private final GraphSettings props;
    /**
     * Draws ticks, grids and selection bands for paint, and supplies the axis sizes that scrollX
     * and scrollY start their step from.
     */
    private final PlotAxisRenderer painter;
    /**
     * Looks up the options window for selectTab and is passed to ScaleChangeAction for undoable
     * range changes.
     */
    private final AppContext host;

    // ====================================================================
    //  Construction
    // ====================================================================
    /**
     * Constructs a {@code PlotRenderer} with explicit references to its collaborators.
     *
     * @param host application context
     * @param viewport viewport for screen/print coordinate conversion
     * @param plot plot data model
     * @param controller axes handle that receives an {@link EvaluatorCallback}
     */
    public PlotRenderer(AppContext host, PlotPanel viewport, Axes plot, AxesHandle controller) {
        this.host = host;
        this.viewport = viewport;
        this.plot = plot;
        // props must be assigned before readScales and readBounds below, since both read their
        // values from it.
        this.props = plot.getStyle();
        this.flags = viewport.getDisplaySettings();

        // The axis transforms and visible range start out as stored in the style, so the first
        // conversions match the saved plot.
        readScales();
        readBounds();
        this.controller = controller;
        // The callback is bound to this renderer; a null controller throws a NullPointerException
        // at this call.
        this.controller.setListener(new EvaluatorCallback(this));
        // Created with a reference to this renderer after the scales and bounds have been loaded
        // from the style.
        this.painter = new PlotAxisRenderer(this);
    }
    // ── Dialog selection ────────────────────────────────────────────────────

    /**
     * Selects a page in the properties dialog of the plot's owner.
     *
     * @param page zero-based page index
     */
    void selectTab(int page) {
        // Only Figure and FitPlot owners get a window here; any other owner does nothing. A
        // negative page still opens the window but selects no page in it.
        Plot o = plot.getOwner();
        if (o instanceof Figure) {
            BaseDialog dlg = host.getOptions().openWindowFor((Object) (Figure) o);
            if (dlg instanceof FigurePropertiesDialog && page >= 0) {
                ((FigurePropertiesDialog) dlg).selectAxisProperty(page);
            }
        } else if (o instanceof FitPlot) {
            BaseDialog dlg = host.getOptions().openWindowFor((FitPlot) o);
            if (dlg instanceof GraphPropertiesDialog && page >= 0) {
                ((GraphPropertiesDialog) dlg).selectTab(page);
            }
        }
    }

    // ====================================================================
    //  Coordinate conversion
    // ====================================================================
    /**
     * Converts a screen-pixel x-coordinate to data x-value.
     *
     * @param x screen x coordinate
     * @return data x value
     */
    public double screenToX(double x) {
        // Interpolates linearly in the scale's transformed space and maps the result back with
        // fromScale. Example with a linear scale: view 0..100, data 0..10 and x = 25 give 25 * 10
        // / 100 + 0 = 2.5.
        Unit s = xScale;
        x -= getViewBounds().getMinX();
        x = x * (s.toScale(getDataBounds().getMaxX()) - s.toScale(getDataBounds().getMinX()))
                / (getViewBounds().getMaxX() - getViewBounds().getMinX());
        x += s.toScale(getDataBounds().getMinX());
        return s.fromScale(x);
    }

    /**
     * Converts a screen-pixel y-coordinate to data y-value.
     *
     * @param y screen y coordinate
     * @return data y value
     */
    public double screenToY(double y) {
        Unit s = yScale;
        // Screen y grows downward, so the offset is taken from the top edge with its sign flipped
        // and added to the top data value. Example: view 0..100, data 0..10 and y = 25 give (0 -
        // 25) * 10 / 100 + 10 = 7.5.
        y = getViewBounds().getMinY() - y;
        y = y * (s.toScale(getDataBounds().getMaxY()) - s.toScale(getDataBounds().getMinY()))
                / (getViewBounds().getMaxY() - getViewBounds().getMinY());
        y += s.toScale(getDataBounds().getMaxY());
        return s.fromScale(y);
    }

    /**
     * Inverse of toScreenPoint up to pixel rounding; each axis is converted on its own.
     */
    public final PointD toDataPoint(Point point) {
        double x = screenToX(point.x);
        double y = screenToY(point.y);
        return new PointD(x, y);
    }

    /**
     * Rounds to the nearest pixel; toScreenPoint and the handle hit test go through these two
     * helpers.
     */
    private int xPixel(double x) {
        return (int) Math.round(xToPixel(x));
    }

    private int yPixel(double y) {
        return (int) Math.round(yToPixel(y));
    }

    /**
     * Used by hitTestHandle to place each handle point on screen before the nearness test.
     */
    public final Point toScreenPoint(PointD point) {
        int x = xPixel(point.getX());
        int y = yPixel(point.getY());
        return new Point(x, y);
    }

    /**
     * Converts a data x-value to screen pixel x-coordinate.
     *
     * @param x data x value
     * @return screen x pixel
     */
    @Override
    public final double xToPixel(double x) {
        // Forward map of screenToX: data 2.5 with data 0..10 and view 50..150 lands at 50 + 2.5 *
        // 100 / 10 = 75. A zero span in scale space makes s1 - s0 zero and the result not finite;
        // computeDataBounds widens such spans and applyRange rejects them.
        RectD view = viewBounds;
        RectD data = dataBounds;
        double slt = xScale.toScale(x);
        double s0 = xScale.toScale(data.getMinX());
        double s1 = xScale.toScale(data.getMaxX());
        double h = view.getMaxX() - view.getMinX();
        return view.getMinX() + (slt - s0) * h / (s1 - s0);
    }

    /**
     * Converts a data y-value to screen pixel y-coordinate.
     *
     * @param y data y value
     * @return screen y pixel
     */
    @Override
    public final double yToPixel(double y) {
        // Measured upward from the bottom edge, so data maxY maps to view minY. Example: data
        // 0..10, view 0..100 and y = 7.5 give 100 - 7.5 * 100 / 10 = 25, matching screenToY.
        double yTrans = yScale.toScale(y);
        double s0 = yScale.toScale(getDataBounds().getMinY());
        double s1 = yScale.toScale(getDataBounds().getMaxY());
        double h = getViewBounds().getMaxY() - getViewBounds().getMinY();
        return getViewBounds().getMaxY() - (yTrans - s0) * h / (s1 - s0);
    }

    // ====================================================================
    //  Range updates
    // ====================================================================
    /**
     * Sets new data bounds and applies them to the plot.
     *
     * @param x1 left data x bound
     * @param y1 bottom data y bound
     * @param x2 right data x bound
     * @param y2 top data y bound
     */
    public void setRange(double x1, double y1, double x2, double y2) {
        // Same effect as calling applyRange with the same arguments.
        applyRange(x1, y1, x2, y2);
    }

    /**
     * Applies new data bounds to the chart and plot rectangle model.
     * @param xMin left data x bound
     * @param yMin bottom data y bound
     * @param xMax right data x bound
     * @param yMax top data y bound
     */
    public void applyRange(double xMin, double yMin, double xMax, double yMax) {
        // Infinite bounds become plus or minus Double.MAX_VALUE; NaN is kept and then fails the
        // span test below, so the whole range is dropped.
        double xmin = clampInfinite(xMin);
        double xmax = clampInfinite(xMax);
        double ymin = clampInfinite(yMin);
        double ymax = clampInfinite(yMax);

        // The span divided by the lower bound must exceed a tiny relative threshold on both axes,
        // otherwise nothing changes. Example: 0..0 gives 0/0 = NaN and is rejected, 5..5 gives 0
        // and is rejected, while a zero lower bound with a non-zero span divides to infinity and
        // passes. A reversed range passes because of the absolute value.
        if (Math.abs((xmax - xmin) / (xmin)) > 2.3283064376228985E-10
                && Math.abs((ymax - ymin) / (ymin)) > 2.3283064376228985E-10) {
            // The in-memory range is replaced before the update bracket, so conversions made while
            // the update runs already use it.
            dataBounds = new RectD(xmin, ymin, xmax, ymax);
            // beginUpdate() precedes the change and endUpdate() follows it in both branches. A
            // rejected range skips both.
            viewport.beginUpdate();
            // With undoableScale the new range is handed to ScaleChangeAction; otherwise the four
            // style keys are written directly, and readBounds reads them back on the next paint.
            if (flags.undoableScale) {
                ScaleChangeAction.changeScale(host, plot, xmin, ymin, xmax, ymax);
            } else {
                props.putDouble("x_min", getDataBounds().getMinX());
                props.putDouble("x_max", getDataBounds().getMaxX());
                props.putDouble("y_min", getDataBounds().getMinY());
                props.putDouble("y_max", getDataBounds().getMaxY());
            }
            viewport.endUpdate();
        }
    }

    // ====================================================================
    //  Range computation helpers
    // ====================================================================
    /**
     * Expands raw-data bounds for bar series.
     *
     * <p>For series with {@code connect_type1 == 2} the y-range is extended to
     * include zero and the first and last valid points are padded by half a bin.
     *
     * @param xMin left data x bound
     * @param yMin bottom data y bound
     * @param xMax right data x bound
     * @param yMax top data y bound
     * @param items plot series items
     * @return four-element array {xMin, yMin, xMax, yMax}
     */
    public static double[] expandForConnections(double xMin, double yMin, double xMax, double yMax,
            List items) {
        // Only BaselineFit items with connect_type1 equal to 2, the bar mode, widen the range;
        // every list element is cast to GraphItem, so any other element type throws.
        for (GraphItem series : (List<GraphItem>) items) {
            if (!(series instanceof BaselineFit)
                    || series.getLineStyle().getInt("connect_type1") != 2) {
                continue;
            }
            // Zero is pulled into the y range: y 3..8 becomes 0..8 and y -4..-1 becomes -4..0.
            yMin = Math.min(yMin, 0);
            yMax = Math.max(yMax, 0);
            GraphData data = ((BaselineFit) series).getData();
            // Skips leading points with a NaN coordinate; if every point has one, first ends at
            // the point count and no left padding happens.
            int first = 0;
            while (first < data.getPointCount()
                    && (Double.isNaN(data.getX(first)) || Double.isNaN(data.getY(first)))) {
                ++first;
            }
            // Pads xMin by half the gap between the first two valid points, provided the second is
            // also defined. Example: points starting at x = 1 and 2 with xMin 1 give xMin 0.5.
            if (first < data.getPointCount() - 1
                    && !Double.isNaN(data.getX(first + 1)) && !Double.isNaN(data.getY(first + 1))) {
                xMin -= 0.5 * (data.getX(first + 1) - data.getX(first));
            }
            // Same search from the end; last becomes -1 when every point has a NaN coordinate, and
            // then no right padding happens.
            int last = data.getPointCount() - 1;
            while (last >= 0 && (Double.isNaN(data.getX(last))
                    || Double.isNaN(data.getY(last)))) {
                --last;
            }
            // Pads xMax by half the final gap: last points at x = 4 and 5 with xMax 5 give 5.5.
            // The padding is added to the running bounds once per bar series in the list.
            if (last > 0
                    && !Double.isNaN(data.getX(last - 1))
                    && !Double.isNaN(data.getY(last - 1))) {
                xMax += 0.5 * (data.getX(last) - data.getX(last - 1));
            }
        }
        return new double[]{xMin, yMin, xMax, yMax};
    }

    /** @return four-element array:{xMin, yMin, xMax, yMax} in raw-data coordinates. */
    public double[] computeExtent() {
        // Works on the extendedBounds left by the latest computeDataBounds; it neither recomputes
        // them nor passes them through the axis scales.
        return expandForConnections(
                getExtendedBounds().getMinX(), getExtendedBounds().getMinY(),
                getExtendedBounds().getMaxX(), getExtendedBounds().getMaxY(), plot.getItems());
    }

    /**
     * Refreshes extendedBounds and the axis transforms first, so the result reflects the currently
     * visible items and the x_type and y_type now stored in the style.
     */
    public double[] computeScaledExtent() {
        computeDataBounds();
        readScales();
        return computeScaledBounds(
                getExtendedBounds().getMinX(), getExtendedBounds().getMinY(),
                getExtendedBounds().getMaxX(), getExtendedBounds().getMaxY(),
                xScale, yScale,
                plot.getItems());
    }

    /**
     * Computes scaled bounds using the axis types stored in the given style.
     */
    public static double[] computeBounds(double xMin, double yMin, double xMax, double yMax,
            PlotStyle props, List items) {
        // Builds fresh scale instances from the given style's axis types instead of this
        // renderer's cached ones, so it can be called without a renderer.
        return computeScaledBounds(xMin, yMin, xMax, yMax,
                ScaleFactory.forType(props.getInt("x_type")),
                ScaleFactory.forType(props.getInt("y_type")), items);
    }

    /**
     * Computes bounds through the axis scale transforms.
     *
     * <p>The range is expanded for bar series, mapped into scale space, passed
     * through an {@link AxisRange} and mapped back.  If every item is a
     * {@link ColorMapSeries}, the given bounds are returned unchanged.</p>
     *
     * @param xMin raw data x bound
     * @param yMin raw data y bound
     * @param xMax raw data x bound
     * @param yMax raw data y bound
     * @param sx   x-axis scale (may be linear)
     * @param sy   y-axis scale (may be linear)
     * @param items plot series items
     * @return four-element array {xMin, yMin, xMax, yMax}
     */
    public static double[] computeScaledBounds(double xMin, double yMin, double xMax, double yMax,
            Unit sx, Unit sy, List items) {
        // The padded bounds from expandForConnections are used only when at least one item is not
        // a ColorMapSeries; otherwise the unpadded inputs are returned.
        double[] b = expandForConnections(xMin, yMin, xMax, yMax, items);
        double[] result = new double[4];
        if (hasCurves(items)) {
            // The padded bounds enter AxisRange in scale space and each result comes back through
            // fromScale. AxisRange takes x min, x max, y min, y max, while the returned array is
            // ordered xMin, yMin, xMax, yMax.
            AxisRange r = new AxisRange(sx.toScale(b[0]), sx.toScale(b[2]),
                    sy.toScale(b[1]), sy.toScale(b[3]));
            result[0] = sx.fromScale(r.getXMin());
            result[1] = sy.fromScale(r.getYMin());
            result[2] = sx.fromScale(r.getXMax());
            result[3] = sy.fromScale(r.getYMax());
        } else {
            // An empty item list also ends here, since hasCurves finds no non-image item in it.
            result[0] = xMin;
            result[1] = yMin;
            result[2] = xMax;
            result[3] = yMax;
        }
        return result;
    }

    /**
     * Returns true if at least one item is not a {@link ColorMapSeries}.
     */
    private static boolean hasCurves(List items) {
        // Stops at the first non-image item; an empty list returns false.
        for (GraphItem item : (List<GraphItem>) items) {
            if (!(item instanceof ColorMapSeries)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes scaled bounds from the current axis data and applies them.
     */
    public void refreshRange() {
        // Recomputes the extent from the visible items, then passes it through applyRange, so the
        // span test and the update bracket still apply.
        double[] b = computeScaledExtent();
        applyRange(b[0], b[1], b[2], b[3]);
    }
    // ====================================================================
    //  Bounds helpers
    // ====================================================================
    /** Clamps infinite bounds to {@link Double#MAX_VALUE} or its negative. */
    private static double clampInfinite(double v) {
        // Positive infinity returns Double.MAX_VALUE and negative infinity returns
        // -Double.MAX_VALUE; finite values and NaN pass through unchanged.
        if (Double.isInfinite(v)) {
            return v >= 0 ? Double.MAX_VALUE : -Double.MAX_VALUE;
        }
        return v;
    }

    // ====================================================================
    //  Props caching
    // ====================================================================
    /** Re-reads x_type/y_type from the plot style. */
    public void readScales() {
        // The cached type numbers and scale objects are replaced together, so the conversion
        // methods and getXType/getYType stay consistent; ScaleFactory picks the transform for each
        // type.
        xType = props.getInt("x_type");
        yType = props.getInt("y_type");
        xScale = ScaleFactory.forType(xType);
        yScale = ScaleFactory.forType(yType);
    }

    /** Re-reads x_min/x_max/y_min/y_max from the plot style. */
    public void readBounds() {
        // Replaces the visible range wholesale from the style, discarding any in-memory change not
        // written back, such as the adjustments ensurePositive makes during paint.
        dataBounds = new RectD(props.getDouble("x_min"), props.getDouble("y_min"),
                props.getDouble("x_max"), props.getDouble("y_max"));
    }

    // ====================================================================
    // Zoom / scroll / pan
    // ====================================================================
    /**
     * Zooms both axes about the center of the visible range.
     *
     * @param xFactor    zoom factor (&gt;1 zooms in, &lt;1 zooms out)
     */
    public void zoomBothAboutCenter(double xFactor) {
        // The center is taken in scale space and mapped back, giving the midpoint of the
        // transformed range. The one factor is applied to both axes.
        double x = xScale.fromScale(
                (xScale.toScale(getDataBounds().getMaxX()) + xScale.toScale(getDataBounds().getMinX())) / 2
        );
        double y = yScale.fromScale(
                (yScale.toScale(getDataBounds().getMaxY()) + yScale.toScale(getDataBounds().getMinY())) / 2
        );
        zoomAt(x, y, xFactor);
    }

    /**
     * Zooms around a specific data point.
     *
     * @param x the x anchor point (data coordinate)
     * @param y the y anchor point (data coordinate)
     * @param xFactor    zoom factor
     */
    public void zoomAt(double x, double y, double xFactor) {
        // Each edge keeps its scale-space distance from the anchor divided by the factor, so the
        // anchor stays at the same fraction of the view. Example, linear: range 0..10, anchor 2
        // and factor 2 give 1..6, where 2 is still 20% from the left; factor 0.5 gives -2..18.
        double xmin = xScale.fromScale(
                xScale.toScale(x)
                - (xScale.toScale(x) - xScale.toScale(getDataBounds().getMinX())) / xFactor
        );
        double xmax = xScale.fromScale(
                xScale.toScale(x)
                + (xScale.toScale(getDataBounds().getMaxX()) - xScale.toScale(x)) / xFactor
        );

        // The y edges use the same factor as x, so both axes scale together around the anchor
        // point.
        double ymin = yScale.fromScale(
                yScale.toScale(y)
                - (yScale.toScale(y) - yScale.toScale(getDataBounds().getMinY())) / xFactor
        );
        double ymax = yScale.fromScale(
                yScale.toScale(y)
                + (yScale.toScale(getDataBounds().getMaxY()) - yScale.toScale(y)) / xFactor
        );

        applyRange(xmin, ymin, xmax, ymax);
    }

    /** Zooms only the x-axis about its midpoint. */
    public void zoomXAboutCenter(double xFactor) {
        // Midpoint in scale space, then the x-only zoom; the y range is left as it is.
        double x = xScale.fromScale(
                (xScale.toScale(getDataBounds().getMinX()) + xScale.toScale(getDataBounds().getMaxX())) / 2
        );
        zoomXAt(x, xFactor);
    }

    /**
     * Zooms only the y-axis about its center. If the current data range straddles zero,
     * anchors at y=0.
     */
    public void zoomYAboutCenter(double xFactor) {
        // When zero lies strictly inside the range it becomes the anchor, so the zero line stays
        // in place. Example: y -2..8 with factor 2 gives -1..4; a range ending exactly at 0 uses
        // the midpoint instead.
        if (getDataBounds().getMinY() < 0 && getDataBounds().getMaxY() > 0) {
            zoomYAt(0, xFactor);
        } else {
            double y = yScale.fromScale(
                    (yScale.toScale(getDataBounds().getMinY()) + yScale.toScale(getDataBounds().getMaxY())) / 2
            );
            zoomYAt(y, xFactor);
        }
    }

    /** Zooms only the x-axis around a given x point. */
    public void zoomXAt(double x, double xFactor) {
        // Same edge formula as zoomAt, applied to x only; the y bounds are passed through
        // unchanged.
        double xmin = xScale.fromScale(
                xScale.toScale(x)
                - (xScale.toScale(x) - xScale.toScale(getDataBounds().getMinX())) / xFactor
        );
        double xmax = xScale.fromScale(
                xScale.toScale(x)
                + (xScale.toScale(getDataBounds().getMaxX()) - xScale.toScale(x)) / xFactor
        );
        applyRange(xmin, getDataBounds().getMinY(), xmax, getDataBounds().getMaxY());
    }

    /** Zooms only the y-axis around a given y point. */
    public void zoomYAt(double y, double xFactor) {
        // Same edge formula for y only; the x bounds are passed through unchanged.
        double ymin = yScale.fromScale(
                yScale.toScale(y)
                - (yScale.toScale(y) - yScale.toScale(getDataBounds().getMinY())) / xFactor
        );
        double ymax = yScale.fromScale(
                yScale.toScale(y)
                + (yScale.toScale(getDataBounds().getMaxY()) - yScale.toScale(y)) / xFactor
        );
        applyRange(getDataBounds().getMinX(), ymin, getDataBounds().getMaxX(), ymax);
    }

    /**
     * Scrolls the x-axis by a number of steps.
     *
     * <p>The step is halved until the visible range spans at least ten steps.
     *
     */
    public void scrollX(int amount) {
        Unit s = xScale;
        // The starting step is the bottom axis size taken as an x value in scale space; it is
        // halved until the visible scale-space span holds at least ten steps. Example: span 10 and
        // starting step 4 give 4, then 2, then 1, where 10 / 1 reaches 10.
        double xWidth = painter.getBottomAxisSize();
        double w = s.toScale(xWidth);
        while ((s.toScale(getDataBounds().getMaxX()) - s.toScale(getDataBounds().getMinX())) / w < 10) {
            w /= 2;
        }
        // Both edges move by the same scale-space amount, so the span is kept. A positive amount
        // lowers both bounds: amount 3 with step 1 turns 0..10 into -3..7.
        w *= amount;
        applyRange(
                s.fromScale(s.toScale(getDataBounds().getMinX()) - w), getDataBounds().getMinY(),
                s.fromScale(s.toScale(getDataBounds().getMaxX()) - w), getDataBounds().getMaxY());
    }

    /** Scrolls the y-axis by a number of steps. */
    public void scrollY(int amount) {
        Unit s = yScale;
        // Same stepping as scrollX, using the left axis size and the y bounds; the x range is
        // unchanged.
        double xHeight = painter.getLeftAxisSize();
        double w = s.toScale(xHeight);
        while ((s.toScale(getDataBounds().getMaxY()) - s.toScale(getDataBounds().getMinY())) / w < 10) {
            w /= 2;
        }
        w *= amount;
        applyRange(
                getDataBounds().getMinX(), s.fromScale(s.toScale(getDataBounds().getMinY()) - w),
                getDataBounds().getMaxX(), s.fromScale(s.toScale(getDataBounds().getMaxY()) - w));
    }

    /**
     * Pans the axes: shifts the given data range by the delta between two data points.
     *
     * @param press data point at mouse press
     * @param cur data point at current mouse position
     */
    public void panByPoints(PointD press, PointD cur,
            double xMin, double yMin, double xMax, double yMax) {
        Unit sx = xScale;
        Unit sy = yScale;
        // The delta is measured in scale space between the press and current points, and the range
        // passed in, not the current one, is shifted by it. Passing the same base range on every
        // drag event makes each call independent of the previous one. Example: base 0..10, press x
        // 2 and current x 3 give -1..9, so the content follows the mouse.
        double x = sx.toScale(cur.getX()) - sx.toScale(press.getX());
        double y = sy.toScale(cur.getY()) - sy.toScale(press.getY());
        applyRange(
                sx.fromScale(sx.toScale(xMin) - x),
                sy.fromScale(sy.toScale(yMin) - y),
                sx.fromScale(sx.toScale(xMax) - x),
                sy.fromScale(sy.toScale(yMax) - y));
    }

    // ====================================================================
    // Visible series count
    // ====================================================================
    /** @return number of visible series items. */
    private int countVisible() {
        // Counts items whose isVisible() is true; computeDataBounds falls back to the unit square
        // when the count is zero.
        int nVis = 0;
        for (int i = 0; i < plot.getItems().size(); i++) {
            if (((GraphItem) plot.getItems().get(i)).isVisible()) {
                ++nVis;
            }
        }
        return nVis;
    }

    // ====================================================================
    // Data bounds computation
    // ====================================================================
    /**
     * Computes the data range that encloses all visible series.
     *
     * <p>Function curves are sampled at up to 10 000 points for the y-range.
     *
     * <p>A degenerate range (zero span) is widened.
     */
    public void computeDataBounds() {
        // With no visible items extendedBounds becomes 0..1 on both axes and nothing else is
        // computed.
        if (countVisible() == 0) {
            extendedBounds = new RectD(0, 0, 1, 1);
            return;
        }

        // Starting from inverted infinities lets the first real value replace them; an axis no
        // item touches keeps an infinite span and triggers the fallbacks below.
        double xmin = Double.POSITIVE_INFINITY;
        double xmax = Double.NEGATIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY;
        double ymax = Double.NEGATIVE_INFINITY;

        // Gather scatter-point ranges from all visible items
        for (GraphItem item : (ArrayList<GraphItem>) plot.getItems()) {
            if (!item.isVisible()) {
                continue;
            }
            // Each item's shift is added to its bounds, so the extent covers the series where it
            // is drawn rather than where its raw data lie.
            double dx = item.getLineStyle().getDouble("xshift");
            double dy = item.getLineStyle().getDouble("yshift");

            if (item instanceof BaselineFit) {
                GraphData pts = ((BaselineFit) item).getData();
                // A series with no valid points contributes nothing, so its bounds cannot spoil
                // the min and max.
                if (pts.getValidCount() > 0) {
                    xmin = Math.min(xmin, pts.getBounds().getMinX() + dx);
                    xmax = Math.max(xmax, pts.getBounds().getMaxX() + dx);
                    ymin = Math.min(ymin, pts.getBounds().getMinY() + dy);
                    ymax = Math.max(ymax, pts.getBounds().getMaxY() + dy);
                }
            }
            // Image series contribute their whole bounds rectangle, shifted the same way.
            if (item instanceof ColorMapSeries) {
                xmin = Math.min(xmin, item.getBounds().getMinX() + dx);
                xmax = Math.max(xmax, item.getBounds().getMaxX() + dx);
                ymin = Math.min(ymin, item.getBounds().getMinY() + dy);
                ymax = Math.max(ymax, item.getBounds().getMaxY() + dy);
            }
        }

        double xdim = xmax - xmin;
        double ydim = ymax - ymin;

        // If the range is not finite, take the x-range from the visible function curves
        if (Double.isInfinite(xdim) || Double.isNaN(xdim)
                || Double.isInfinite(ydim) || Double.isNaN(ydim)) {
            // Reached only when no point or image series gave a finite extent on one of the axes;
            // each visible curve's binding limits then widen the x range, and its y extent comes
            // from the sampling below.
            for (GraphItem item : (ArrayList<GraphItem>) plot.getItems()) {
                if (item.isVisible() && item instanceof Curve) {
                    xmin = Math.min(xmin, ((Curve) item).getFunction().getBinding().getMin());
                    xmax = Math.max(xmax, ((Curve) item).getFunction().getBinding().getMax());
                }
            }
        }

        // Sample function curves (up to 10 000 points) for y-range
        for (GraphItem item : (ArrayList<GraphItem>) plot.getItems()) {
            if (!item.isVisible() || !(item instanceof Curve)) {
                continue;
            }
            double dx = item.getLineStyle().getDouble("xshift");
            double dy = item.getLineStyle().getDouble("yshift");
            FunctionModel u = ((Curve) item).getFunction();
            // One sample per view pixel: the step is the x extent divided by the view width in
            // pixels.
            double step = (xmax - xmin) / (getViewBounds().getMaxX() - getViewBounds().getMinX());
            int it = 0;
            // Runs from it = 0 to the view width inclusive, capped at 10 000 samples. Example: a
            // 500 pixel wide view over x 0..10 samples 501 points 0.02 apart.
            for (double x = xmin + it * step;
                    it <= getViewBounds().getMaxX() - getViewBounds().getMinX()
                    && it < 10_000;
                    x = xmin + (++it) * step) {
                // The curve is evaluated at the unshifted x and then shifted in y; NaN and
                // infinite values are left out, so a curve undefined everywhere adds nothing.
                double y = u.evaluate(x - dx) + dy;
                if (!Double.isNaN(y) && !Double.isInfinite(y)) {
                    ymin = Math.min(ymin, y);
                    ymax = Math.max(ymax, y);
                }
            }
        }

        // Non-finite range falls back to the unit square; zero span is widened
        xdim = xmax - xmin;
        ydim = ymax - ymin;
        // If an axis is still not finite, for example when only curves are visible and every
        // sample was NaN, both axes fall back to 0..1.
        if (Double.isInfinite(xdim) || Double.isNaN(xdim)
                || Double.isInfinite(ydim) || Double.isNaN(ydim)) {
            xmin = 0;
            xmax = 1;
            ymin = 0;
            ymax = 1;
        }
        // A zero span is widened to 80 %..120 % of the value. Example: 5..5 becomes 4..6, and
        // -5..-5 becomes -6..-4. A zero value stays 0..0 here and is fixed by the check below.
        if (xdim == 0) {
            xmin *= xmin < 0 ? 1.2 : 0.8;
            xmax *= xmax < 0 ? 0.8 : 1.2;
        }
        if (ydim == 0) {
            ymin *= ymin < 0 ? 1.2 : 0.8;
            ymax *= ymax < 0 ? 0.8 : 1.2;
        }
        xdim = xmax - xmin;
        ydim = ymax - ymin;
        // Example: a value range of 0..0 survives the scaling above and becomes 0..1 here; the
        // same holds for y.
        if (xdim == 0) {
            xmax = xmin + 1;
        }
        if (ydim == 0) {
            ymax = ymin + 1;
        }

        // Stored for computeExtent and computeScaledExtent; the visible dataBounds is not touched.
        extendedBounds = new RectD(xmin, ymin, xmax, ymax);
    }

    //  View bounds update
    /**
     * Updates the view rectangle from the plot's stored position/size.
     *
     * <p>If {@code flags.fixedMargins} is set, fixed pixel margins are used instead.
     */
    void updateViewBounds(Dimension pageSize) {
        // Fixed margins leave 60 pixels on the left, 10 on top, 12 on the right and 20 at the
        // bottom of the page, ignoring the style's position and size.
        if (flags.fixedMargins) {
            viewBounds = new RectD(60, 10, pageSize.width - 12, pageSize.height - 20);
        } else {
            // Otherwise the style's position and size, in page units, are converted to view pixels
            // by the viewport.
            double xMin = viewport.convertToViewX(pageSize, props.getPosX());
            double xMax = viewport.convertToViewX(pageSize, props.getPosX() + props.getWidth());
            double yMin = viewport.convertToViewY(pageSize, props.getPosY());
            double yMax = viewport.convertToViewY(pageSize, props.getPosY() + props.getHeight());
            // Clamp to ten times the page size
            if (xMin > pageSize.width * 10) {
                // Only the upper side is limited: a right edge computed at 9000 on an 800 pixel
                // wide page becomes 8000. Values below zero are kept as computed.
                xMin = pageSize.width * 10;
            }
            if (yMin > pageSize.height * 10) {
                yMin = pageSize.height * 10;
            }
            if (xMax > pageSize.width * 10) {
                xMax = pageSize.width * 10;
            }
            if (yMax > pageSize.height * 10) {
                yMax = pageSize.height * 10;
            }
            viewBounds = new RectD(xMin, yMin, xMax, yMax);
        }
    }

    // ====================================================================
    // Hit test: draggable handles
    // ====================================================================
    /**
     * Hit-tests all visible, editable function curves for a handle point near the mouse.
     *
     * @return the handle under the cursor, or {@code null}
     */
    public CornerHandle hitTestHandle(Point mouse) {
        // Items are checked in list order and each item's label points in array order; the first
        // point CursorPainter.isNear accepts wins, even if a later one lies closer.
        for (GraphItem item : (ArrayList<GraphItem>) plot.getItems()) {
            if (!(item instanceof Curve)) {
                continue;
            }
            Curve fn = (Curve) item;
            if (!fn.isVisible() || !fn.isEditable()) {
                continue;
            }
            // A function that reports no label points has no handles, and its item is skipped.
            PointD[] pts = fn.getFunction().getLabelPoints();
            if (pts == null) {
                continue;
            }
            for (int i = 0; i < pts.length; i++) {
                Point sp = toScreenPoint(pts[i]);
                if (CursorPainter.isNear(sp, mouse)) {
                    // The handle records the curve and the index of the matched label point.
                    return new CornerHandle(fn, i);
                }
            }
        }
        return null;
    }

    // ====================================================================
    // Painting
    // ====================================================================
    /**
     * Master paint method: rasterises the entire chart.
     *
     * @param g2 the graphics context
     * @param pageSize the current pixel size
     */
    public void paint(Graphics2D g2, Dimension pageSize) {
        // The axis types and range are reloaded from the style on every paint, so range changes
        // stored in the style show up on the next frame.
        readScales();
        readBounds();

        // A view narrower or shorter than one pixel paints nothing at all.
        if (getViewBounds().getMaxX() - getViewBounds().getMinX() < 1
                || getViewBounds().getMaxY() - getViewBounds().getMinY() < 1) {
            return;
        }

        // Type 1 adjustments are applied to the in-memory range before anything is drawn; the
        // style keeps its values.
        ensurePositive();
        // Layer order: background, series up to the last one whose isEmpty() is true, grids, then
        // the remaining series, so the grids sit between the two groups.
        paintFill(g2, pageSize);
        paintUnderSelection(g2, pageSize);
        paintAnnotations(g2, pageSize);
        paintOverSelection(g2, pageSize);

        // Ticks get their own copy of the graphics context, so the crisp-line hints do not carry
        // over to the caller or the selection pass.
        Graphics2D g2Frame = (Graphics2D) g2.create();
        if (flags.crispLines) {
            // Turn off antialiasing for crisper axis lines
            g2Frame.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2Frame.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        }
        painter.drawTicks(g2Frame, pageSize);
        g2Frame.dispose();

        // While exporting, handles are never painted; with no selection set the method ends here,
        // so only a selection is drawn in that case.
        if (flags.exporting && selection == null) {
            return;
        }

        // Handles and selection bands are clipped to the plot rectangle on this copy.
        Graphics2D g2Sel = (Graphics2D) g2.create();
        g2Sel.clip(new Rectangle2D.Double(getViewBounds().getMinX(), getViewBounds().getMinY(),
                getViewBounds().getMaxX() - getViewBounds().getMinX(),
                getViewBounds().getMaxY() - getViewBounds().getMinY()));
        if (!flags.exporting) {
            paintHandles(g2Sel);
        }
        g2Sel.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        // The band highlight is opaque black while editable and half-transparent gray otherwise.
        Color hilightColor = editable
                ? new Color(0.0f, 0.0f, 0.0f)
                : new Color(0.5f, 0.5f, 0.5f, 0.7f);
        painter.drawRangeBands(g2Sel, pageSize, selection, viewport.tintColor, hilightColor);
        g2Sel.dispose();
    }

    private void paintAnnotations(Graphics2D g2d, Dimension pageSize) {
        // Grids are drawn on a copy so the crisp-line hints stay local to them.
        Graphics2D g = (Graphics2D) g2d.create();
        if (flags.crispLines) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        }
        painter.drawGrids(g, pageSize);
        g.dispose();
    }

    private void ensurePositive() {
        // For type 1 axes the bounds are forced positive: a non-positive max becomes 1 first, then
        // a non-positive min becomes Double.MIN_VALUE. Example: x -5..100 becomes MIN_VALUE..100,
        // and -5..-1 becomes MIN_VALUE..1.
        if (xType == 1) {
            RectD r = getDataBounds();
            if (r.getMaxX() <= 0) {
                setDataBounds(new RectD(r.getMinX(), r.getMinY(), 1, r.getMaxY()));
            }
            // The range is read again because the max fix above may have replaced it.
            r = getDataBounds();
            if (r.getMinX() <= 0) {
                setDataBounds(new RectD(Double.MIN_VALUE, r.getMinY(), r.getMaxX(), r.getMaxY()));
            }
        }

        if (yType == 1) {
            RectD r = getDataBounds();
            if (r.getMaxY() <= 0) {
                setDataBounds(new RectD(r.getMinX(), r.getMinY(), r.getMaxX(), 1));
            }
            r = getDataBounds();
            if (r.getMinY() <= 0) {
                setDataBounds(new RectD(r.getMinX(), Double.MIN_VALUE, r.getMaxX(), r.getMaxY()));
            }
        }
    }

    /**
     * Paints draggable handles for all visible, editable function curves.
     */
    public void paintHandles(Graphics g) {
        // Only visible, editable curves with label points get handles, the same set hitTestHandle
        // searches.
        for (GraphItem item : (ArrayList<GraphItem>) plot.getItems()) {
            if (!(item instanceof Curve)) {
                continue;
            }
            Curve fn = (Curve) item;
            if (!fn.isVisible() || !fn.isEditable()) {
                continue;
            }
            PointD[] pts = fn.getFunction().getLabelPoints();
            String[] labels = fn.getFunction().getLabels();
            if (pts == null) {
                continue;
            }
            for (int i = 0; i < pts.length; i++) {
                Point sp = new Point((int) xToPixel(pts[i].getX()),
                        (int) yToPixel(pts[i].getY()));
                CursorPainter.drawCursor(g, fn.getColor(), sp);
                // View › Show Curves Control Labels names each handle beside it.
                if (labels != null && labels[i] != null && Application.getPreferences().getBoolean("control_points_labels", false)) {
                    // A label is drawn only when the labels array has a non-null entry at the
                    // handle's index and the control_points_labels preference is on; it sits one
                    // ring size right of the handle center and half a ring size above it.
                    g.drawString(labels[i], sp.x + CursorPainter.ringSize, sp.y - CursorPainter.ringSize / 2);
                }
            }
        }
    }

    /**
     * Paints arcs at the frame corners for the enabled axis lines
     * (at all corners if none is enabled).
     */
    public void paintGuides(Graphics2D g2d, Dimension pageSize) {
        // Works on a copy with antialiasing on and clips to the frame plus one pixel, so only the
        // part of each sector inside the frame shows.
        Graphics2D g = (Graphics2D) g2d.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        int xMin = (int) Math.round(getViewBounds().getMinX());
        int yMin = (int) Math.round(getViewBounds().getMinY());
        int xMax = (int) Math.round(getViewBounds().getMaxX());
        int yMax = (int) Math.round(getViewBounds().getMaxY());

        g.clipRect(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);

        // Each arc is a 45 degree pie sector of a 30 pixel circle centered on a frame corner.
        // Arc2D angles run counter-clockwise from the positive x axis, so at the top-left corner
        // -90 covers the half of the inside quarter along the left side and -45 the half along the
        // top side.
        int r = 30;
        int arc = 45;

        // Each enabled side fills the half-quarter next to it at both of its corners.
        if (props.getBoolean("l_line")) {
            fillArc(g, xMin - r / 2, yMin - r / 2, r, r, -90, arc);
            fillArc(g, xMin - r / 2, yMax - r / 2, r, r, 45, arc);
        }
        if (props.getBoolean("r_line")) {
            fillArc(g, xMax - r / 2, yMin - r / 2, r, r, -135, arc);
            fillArc(g, xMax - r / 2, yMax - r / 2, r, r, 90, arc);
        }
        if (props.getBoolean("t_line")) {
            fillArc(g, xMin - r / 2, yMin - r / 2, r, r, -45, arc);
            fillArc(g, xMax - r / 2, yMin - r / 2, r, r, 180, arc);
        }
        if (props.getBoolean("b_line")) {
            fillArc(g, xMin - r / 2, yMax - r / 2, r, r, 0, arc);
            fillArc(g, xMax - r / 2, yMax - r / 2, r, r, 135, arc);
        }
        // With no side enabled all eight half-quarters are filled, giving a full quarter disk
        // inside every corner.
        if (!props.getBoolean("l_line") && !props.getBoolean("r_line")
                && !props.getBoolean("t_line") && !props.getBoolean("b_line")) {
            fillArc(g, xMin - r / 2, yMin - r / 2, r, r, -90, arc);
            fillArc(g, xMin - r / 2, yMin - r / 2, r, r, -45, arc);
            fillArc(g, xMin - r / 2, yMax - r / 2, r, r, 45, arc);
            fillArc(g, xMin - r / 2, yMax - r / 2, r, r, 0, arc);
            fillArc(g, xMax - r / 2, yMin - r / 2, r, r, -135, arc);
            fillArc(g, xMax - r / 2, yMin - r / 2, r, r, 180, arc);
            fillArc(g, xMax - r / 2, yMax - r / 2, r, r, 90, arc);
            fillArc(g, xMax - r / 2, yMax - r / 2, r, r, 135, arc);
        }
        g.dispose();
    }

    /**
     * Sets the fixed arc color on every call, then fills the pie sector.
     */
    private static void fillArc(Graphics2D g2, int x, int y, int w, int h, int start, int ext) {
        Arc2D.Double arc = new Arc2D.Double(x, y, w, h, start, ext, Arc2D.PIE);
        g2.setColor(arcColor);
        g2.fill(arc);
    }

    private void paintUnderSelection(Graphics2D g2d, Dimension pageSize) {
        // Paints items 0 through the last one whose isEmpty() is true; if none is, this layer
        // paints nothing.
        int from = lastSelectedIndex();
        if (from >= 0) {
            paintSeriesRange(g2d, pageSize, 0, from);
        }
    }

    private void paintOverSelection(Graphics2D g2d, Dimension pageSize) {
        // Starts after that item, or at 0 when there is none, and runs to the end; an empty list
        // gives an empty range.
        int from = lastSelectedIndex() + 1;
        from = Math.max(from, 0);
        int to = plot.getItems().size() - 1;
        paintSeriesRange(g2d, pageSize, from, to);
    }

    /**
     * Paints series items in the inclusive index range {@code [from, to]}
     * of this chart's series.
     *
     */
    private void paintSeriesRange(Graphics2D g2d, Dimension pageSize, int from, int to) {
        // Per-range copy: pure stroke control and the antialiasing preference apply only to series
        // painting, which is clipped to the plot rectangle.
        Graphics2D g = (Graphics2D) g2d.create();
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                Application.getPreferences().getBoolean("antialiasing", true)
                ? RenderingHints.VALUE_ANTIALIAS_ON
                : RenderingHints.VALUE_ANTIALIAS_OFF);

        g.clip(new Rectangle2D.Double(getViewBounds().getMinX(), getViewBounds().getMinY(),
                getViewBounds().getMaxX() - getViewBounds().getMinX(),
                getViewBounds().getMaxY() - getViewBounds().getMinY()));

        // Both ends are inclusive; each item in the range goes to paintSeries, which skips
        // invisible ones.
        for (int n = from; n <= to; n++) {
            GraphItem series = (GraphItem) plot.getItems().get(n);
            paintSeries(g, pageSize, series);
        }
        g.dispose();
    }

    /**
     * Returns the index of the last series whose {@code isEmpty()} flag is set, or -1 if none.
     */
    private int lastSelectedIndex() {
        // Scans from the end, so the highest matching index is returned.
        for (int n = plot.getItems().size() - 1; n >= 0; n--) {
            if (((GraphItem) plot.getItems().get(n)).isEmpty()) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Paints a single series item: a thickened highlight (if selected)
     * followed by the normal rendering pass.
     *
     */
    private void paintSeries(Graphics2D g, Dimension pageSize, GraphItem series) {
        // Invisible items paint nothing, highlight included.
        if (!series.isVisible()) {
            return;
        }

        if (series instanceof BaselineFit) {
            BaselineFit plotSeries = (BaselineFit) series;
            // The highlight is a throwaway BaselineFit over the same data with a fresh style:
            // highlight color, error bars, drops and marks off, and the original shift, break flag
            // and connection type so it lines up under the real series. It is never drawn while
            // exporting.
            if (!flags.exporting && series.isSelected()) {
                // Paint a thicker line in the highlight color underneath
                BaselineFit selData = new BaselineFit(plotSeries.getData());
                BasicStyle selStyle = selData.getLineStyle();
                selStyle.putDouble("xshift", plotSeries.getLineStyle().getDouble("xshift"));
                selStyle.putDouble("yshift", plotSeries.getLineStyle().getDouble("yshift"));
                selStyle.setColor(defaultColor);
                selStyle.putBoolean("connect_break",
                        plotSeries.getLineStyle().getBoolean("connect_break"));
                selStyle.putBoolean("errx", false);
                selStyle.putBoolean("erry", false);
                selStyle.putBoolean("droph", false);
                selStyle.putBoolean("droph", false);
                selStyle.putBoolean("line", false);
                selStyle.putInt("connect_type1",
                        plotSeries.getLineStyle().getInt("connect_type1"));
                selStyle.putBoolean("mark", false);

                // The line is highlighted only if the series draws one; its width grows by 4 times
                // the square root of the viewport zoom, converted to page units. Example: zoom 4
                // adds a converted width of 8.
                if (plotSeries.getLineStyle().getBoolean("line")) {
                    selStyle.putBoolean("line", true);
                    selStyle.putDouble("width", plotSeries.getLineStyle().getDouble("width")
                            + viewport.convertToPageX(pageSize, 4 * Math.sqrt(viewport.getZoom())));
                    selStyle.putDouble("bars_width",
                            plotSeries.getLineStyle().getDouble("bars_width"));
                }
                // Marks keep their shape settings, with edge and fill colors forced to the
                // highlight color and the edge widened by the same zoom-based amount.
                if (plotSeries.getLineStyle().getBoolean("mark")) {
                    selStyle.putBoolean("mark", true);
                    selStyle.putInt("mark_type",
                            plotSeries.getLineStyle().getInt("mark_type"));
                    selStyle.putInt("mark_type1",
                            plotSeries.getLineStyle().getInt("mark_type1"));
                    selStyle.putInt("mark_every",
                            plotSeries.getLineStyle().getInt("mark_every"));
                    selStyle.putBoolean("mark_fill",
                            plotSeries.getLineStyle().getBoolean("mark_fill"));
                    selStyle.putBoolean("mark_edge_color_auto", false);
                    selStyle.putBoolean("mark_fill_color_auto", false);
                    selStyle.putColor("mark_edge_color", defaultColor);
                    selStyle.putColor("mark_fill_color", defaultColor);
                    selStyle.putDouble("mark_size",
                            plotSeries.getLineStyle().getDouble("mark_size"));
                    selStyle.putDouble("mark_width",
                            plotSeries.getLineStyle().getDouble("mark_width")
                            + viewport.convertToPageX(pageSize, 4 * Math.sqrt(viewport.getZoom())));
                }
                // Drawn first with visualSelect true, so every point takes the highlight colors
                // regardless of fixedSelection; the real series is then painted on top.
                paintLineSeries(g, pageSize, selData, true);
            }
            paintLineSeries(g, pageSize, plotSeries, false);
        } else if (series instanceof Curve) {
            Curve fn = (Curve) series;
            if (!flags.exporting && series.isSelected()) {
                // Curves get the same treatment: a copy over the same function with the highlight
                // color and a line widened by the zoom-based amount.
                Curve selData = new Curve(fn.getFunction());
                BasicStyle selStyle = selData.getLineStyle();
                selStyle.putDouble("xshift", fn.getLineStyle().getDouble("xshift"));
                selStyle.putDouble("yshift", fn.getLineStyle().getDouble("yshift"));
                selStyle.setColor(defaultColor);
                selStyle.putBoolean("line", true);
                double plotPlotX = fn.getLineStyle().getDouble("width");
                selStyle.putDouble("width", plotPlotX +
                        viewport.convertToPageX(pageSize, 4 * Math.sqrt(viewport.getZoom())));
                paintFunctionSeries(g, pageSize, selData);
            }
            paintFunctionSeries(g, pageSize, fn);
        } else if (series instanceof ColorMapSeries) {
            // Image series have no highlight pass here; paintPointLabels draws their selection
            // decoration instead.
            paintPoints(g, (ColorMapSeries) series);
        }
    }

    private void paintPoints(Graphics2D g, ColorMapSeries series) {
        // Images are drawn only when both axis types are 0; any other combination leaves the image
        // out.
        if (getXType() == 0
                && getYType() == 0) {
            // Any failure while building or painting the image is printed and not rethrown, so the
            // remaining items in paintSeriesRange still paint.
            try {
                ImageRenderer renderer = new ImageRenderer(
                        viewport.getCoords(), this, flags, series);
                renderer.paint(g);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Paints the selection decoration of all visible, selected image series.
     */
    public void paintPointLabels(Graphics2D g) {
        // Builds an ImageRenderer per visible, selected image series only to draw its selection
        // decoration.
        for (GraphItem item : (ArrayList<GraphItem>) plot.getItems()) {
            if (!item.isVisible()) {
                continue;
            }
            if (item instanceof ColorMapSeries && item.isSelected()) {
                ImageRenderer renderer = new ImageRenderer(
                        viewport.getCoords(), this, flags, (ColorMapSeries) item);
                renderer.drawSelection(g);
            }
        }
    }

    /**
     * Paints a single {@link BaselineFit}.
     *
     * @param g2d graphics context
     * @param printSize current pixel size
     * @param data series to paint
     * @param visualSelect if true, every point is painted in its normal colors
     */
    private void paintLineSeries(
            Graphics2D g2d, Dimension printSize, BaselineFit data, boolean visualSelect) {
        // A null series or one with no points paints nothing.
        if (data == null || data.getData().getPointCount() == 0) {
            return;
        }

        GraphData raw = data.getData();
        GraphStyle props = (GraphStyle) data.getLineStyle();
        double dx = props.getDouble("xshift");
        double dy = props.getDouble("yshift");
        // Application-wide settings
        int lineJoin = Application.getPreferences().getInt("line_segment_join");
        // Line join and end styles come from application preferences, not from the series style.
        int lineEnds = Application.getPreferences().getInt("end_decoration_curves");
        int dropsEnds = Application.getPreferences().getInt("end_decoration_drop");
        int errorsEnds = Application.getPreferences().getInt("end_decoration_error");
        // On screen a connected line is drawn in chunks of at most 1024 points; when exporting the
        // limit is effectively removed.
        int nLines = flags.exporting ? Integer.MAX_VALUE : 1024;
        final int SEGMENT_LENGTH = 128;

        // All drawing below happens on a copy disposed at the end, so stroke and color changes
        // stay local.
        Graphics2D g = (Graphics2D) g2d.create();
        // Line color
        Color lineColor = props.getColor();
        // Color for points outside the fixed selection: contrast of line color
        Color lineSelColor = MarkTypes.contrastColor(lineColor);
        // Auto fill color follows line color, otherwise uses fill_color property
        Color fillColor;
        if (props.getBoolean("fill_color_auto")) {
            fillColor = lineColor;
        } else {
            fillColor = props.getColor("fill_color");
        }
        // connect_type1 selects the drawing mode: 0 and 1 build a connected path, 2 draws bars,
        // and other values draw no line, only marks, drops and error bars.
        int type = props.getInt("connect_type1");
        if (props.getBoolean("line")) {
            // beg is the first point with both coordinates defined; the fill, line and bar passes
            // start there.
            int beg = 0;
            while (beg < raw.getPointCount()
                    && (Double.isNaN(raw.getX(beg)) || Double.isNaN(raw.getY(beg)))) {
                ++beg;
            }
            // Fill color (transparent)
            int alpha = (int) Math.ceil(255.0 - props.getDouble("fill_transp") * 255.0 / 100.0);
            // Example: fill_transp 25 gives alpha ceil(255 - 63.75) = 192; 0 gives fully opaque
            // 255 and 100 gives 0.
            Color transpColor = new Color(
                    fillColor.getRed(),
                    fillColor.getGreen(),
                    fillColor.getBlue(), alpha);
            // Fill color complement color
            Color compTranspColor = MarkTypes.contrastColor(transpColor);
            // Line width from the style, converted by the viewport; it also goes to
            // ClippedCurvePath in both passes.
            float cnx = (float) viewport.convertToDocY(printSize, (float) props.getDouble("width"));
            if (type == 1 || type == 0) {
                // Line (fill)
                if (beg < raw.getPointCount()) {
                    // The fill path is built with bounds spanning the whole int range, while the
                    // line pass below uses the view rectangle.
                    ClippedCurvePath path = new ClippedCurvePath(type == 1,
                            Integer.MIN_VALUE, Integer.MIN_VALUE,
                            Integer.MAX_VALUE, Integer.MAX_VALUE, cnx, SEGMENT_LENGTH);
                    int beg0 = beg;
                    // stateVisual tracks whether the current run lies inside fixedSelection;
                    // visualSelect or a null fixedSelection puts every point inside.
                    boolean stateVisual = visualSelect || fixedSelection == null
                            || fixedSelection.contains(raw.getX(beg) + dx);
                    int nPoints = 0;
                    if (props.getBoolean("fill")) {
                        for (int i = beg; i < raw.getPointCount(); ++i) {
                            double x = raw.getX(i) + dx;
                            double y = raw.getY(i) + dy;
                            boolean stateVisual2 = visualSelect || fixedSelection == null
                                    || fixedSelection.contains(x);
                            if (!Double.isNaN(x) && !Double.isNaN(y)) {
                                // At a boundary the run so far is closed and filled in its own
                                // color, then point i is handled again under the new state by
                                // stepping i back. Since the states then match, the retry extends
                                // the new run and the loop cannot repeat on that point.
                                if (stateVisual != stateVisual2) {
                                    // selection state changed
                                    if (!stateVisual) {
                                        // add point to path
                                        if (nPoints == 0) {
                                            // An outside run takes the boundary point before it is
                                            // closed, so its fill reaches the first inside point.
                                            beg0 = i;
                                            path.moveTo(xToPixel(x), yToPixel(y));
                                        } else {
                                            path.lineTo(xToPixel(x), yToPixel(y));
                                        }

                                    }
                                    // points are in a current path
                                    Point2D btm = path.getPath().getCurrentPoint();
                                    // A path with no current point has nothing to fill and is only
                                    // reset.
                                    if (btm != null) {
                                        // fill_type 0 closes down to the view's bottom edge, 1
                                        // down to the pixel of y = 0, and 2 straight back to the
                                        // start; beg0 gives the x where the run began.
                                        if (props.getInt("fill_type") == 0) {
                                            // close path along the plot bottom
                                            double yNaN = getViewBounds().getMaxY();
                                            path.getFillPath().lineTo(
                                                    path.getFillPath().getCurrentPoint().getX(), yNaN);
                                            path.getFillPath().lineTo(xToPixel(raw.getX(beg0) + dx), yNaN);
                                            path.closePath();
                                        } else if (props.getInt("fill_type") == 1) {
                                            // close path along y = 0
                                            double y0 = yToPixel(0);
                                            path.getFillPath().lineTo(
                                                    path.getFillPath().getCurrentPoint().getX(), y0);
                                            path.getFillPath().lineTo(xToPixel(raw.getX(beg0) + dx), y0);
                                            path.closePath();
                                        } else if (props.getInt("fill_type") == 2) {
                                            path.closePath();
                                        }
                                        // fill the curve
                                        g.setColor(stateVisual ? transpColor : compTranspColor);
                                        g.fill(path.getFillPath());
                                    }
                                    path.reset();
                                    // A new outside run starts from the last point of the closed
                                    // one so the two fills meet; beg0 steps back one point to
                                    // match.
                                    if (!stateVisual2 && btm != null) {
                                        path.moveTo(btm.getX(), btm.getY());
                                        nPoints = 1;
                                        beg0 = i - 1;
                                    } else {
                                        nPoints = 0;
                                        beg0 = i - 1;
                                    }
                                    i -= 1;
                                    stateVisual = stateVisual2;
                                } else {
                                    // state hasn't changed
                                    if (nPoints == 0) {
                                        beg0 = i;
                                        path.moveTo(xToPixel(x), yToPixel(y));
                                    } else {
                                        path.lineTo(xToPixel(x), yToPixel(y));
                                    }
                                    ++nPoints;
                                }
                            } else {
                                // connect_break == true
                                if (nPoints > 1 && props.getBoolean("connect_break")) {
                                    // close and fill the curve
                                    if (props.getInt("fill_type") == 0) {
                                        // With connect_break a NaN point ends the fill: a run of
                                        // two or more points is closed and filled, a shorter one
                                        // is dropped. Without connect_break the NaN is skipped and
                                        // the run continues past it.
                                        double yNaN = getViewBounds().getMaxY();
                                        path.flush();
                                        path.getFillPath().lineTo(
                                                path.getFillPath().getCurrentPoint().getX(), yNaN);
                                        path.getFillPath().lineTo(xToPixel(raw.getX(beg0) + dx), yNaN);
                                        path.closePath();
                                    } else if (props.getInt("fill_type") == 1) {
                                        double y0 = yToPixel(0);
                                        path.flush();
                                        path.getFillPath().lineTo(
                                                path.getFillPath().getCurrentPoint().getX(), y0);
                                        path.getFillPath().lineTo(xToPixel(raw.getX(beg0) + dx), y0);
                                        path.closePath();
                                    } else if (props.getInt("fill_type") == 2) {
                                        path.closePath();
                                    }
                                    g.setColor(stateVisual ? transpColor : compTranspColor);
                                    g.fill(path.getFillPath());
                                    // prepare new path
                                    path.reset();
                                    nPoints = 0;
                                } else if (nPoints <= 1 && props.getBoolean("connect_break")) {
                                    path.reset();
                                    nPoints = 0;
                                }
                            }
                        }
                        // Data ending inside a run of at least two points is closed and filled the
                        // same way; a single trailing point is not filled.
                        if (nPoints > 1) {
                            // close and fill the curve - path is unfinished
                            if (props.getInt("fill_type") == 0) {
                                double yNaN = getViewBounds().getMaxY();
                                path.flush();
                                path.getFillPath().lineTo(
                                        path.getFillPath().getCurrentPoint().getX(), yNaN);
                                path.getFillPath().lineTo(xToPixel(raw.getX(beg0) + dx), yNaN);
                                path.closePath();
                            } else if (props.getInt("fill_type") == 1) {
                                double y0 = yToPixel(0);
                                path.flush();
                                path.getFillPath().lineTo(
                                        path.getFillPath().getCurrentPoint().getX(), y0);
                                path.getFillPath().lineTo(xToPixel(raw.getX(beg0) + dx), y0);
                                path.closePath();
                            } else if (props.getInt("fill_type") == 2) {
                                path.closePath();
                            }
                            g.setColor(stateVisual ? transpColor : compTranspColor);
                            g.fill(path.getFillPath());
                        }
                    }
                    // The line pass starts a new path clipped to the view rectangle, with the same
                    // width and segment length.
                    path = new ClippedCurvePath(type == 1,
                            getViewBounds().getMinX(), getViewBounds().getMinY(),
                            getViewBounds().getMaxX(), getViewBounds().getMaxY(),
                            cnx, SEGMENT_LENGTH);
                    // Line
                    g.setColor(lineColor);
                    // style 0 is solid; any other style uses the style's dash pattern for the
                    // current width.
                    if (props.getInt("style") == 0) {
                        g.setStroke(new BasicStroke(cnx, lineEnds, lineJoin, 10.0f));
                    } else {
                        g.setStroke(new BasicStroke(cnx, lineEnds, lineJoin,
                                10.0f, props.dashPattern(cnx), 0.0f));
                    }
                    // The same run tracking restarts for the line from the first valid point.
                    stateVisual = visualSelect || fixedSelection == null
                            || fixedSelection.contains(raw.getX(beg) + dx);
                    nPoints = 0;
                    for (int i = beg; i < raw.getPointCount(); ++i) {
                        double x = raw.getX(i) + dx;
                        double y = raw.getY(i) + dy;
                        boolean stateVisual2 = visualSelect || fixedSelection == null
                                || fixedSelection.contains(x);
                        // A defined point extends the current run or, at a selection boundary,
                        // ends it. Leaving the selection draws the inside run and restarts from
                        // its last point, so the connecting segment is drawn with the outside run
                        // in the contrast color; entering it adds the boundary point to the
                        // outside run first, so that segment is contrast-colored too. Either way i
                        // is stepped back and retried.
                        if (x == x && y == y) {
                            // y == y means y is not NaN
                            if (stateVisual != stateVisual2) {
                                // selection state changed
                                if (!stateVisual) {
                                    // add point to path
                                    if (nPoints == 0) {
                                        path.moveTo(xToPixel(x), yToPixel(y));
                                    } else {
                                        path.lineTo(xToPixel(x), yToPixel(y));
                                    }
                                    ++nPoints;
                                }
                                // paint the path
                                g.setColor(stateVisual ? lineColor : lineSelColor);
                                g.draw(path.getPath());
                                PointD btm = path.getLastPoint();
                                path.reset();
                                if (!stateVisual2 && btm != null) {
                                    path.moveTo(btm.getX(), btm.getY());
                                    nPoints = 1;
                                } else {
                                    nPoints = 0;
                                }
                                i -= 1;
                                stateVisual = stateVisual2;
                            } else {
                                // state hasn't changed
                                if (nPoints == 0) {
                                    path.moveTo(xToPixel(x), yToPixel(y));
                                } else {
                                    path.lineTo(xToPixel(x), yToPixel(y));
                                }
                                ++nPoints;
                                // Once a run reaches nLines points it is drawn and restarted at
                                // the current point, keeping the line continuous. Example: on
                                // screen a 3000-point run is drawn as pieces of 1024, 1024 and 954
                                // points that share their end points.
                                if (nPoints >= nLines) {
                                    // force draw
                                    g.setColor(stateVisual ? lineColor : lineSelColor);
                                    g.draw(path.getPath());
                                    path.reset();
                                    path.moveTo(xToPixel(x), yToPixel(y));
                                    nPoints = 1;
                                }
                            }
                        } else {
                            // Next point is NaN
                            if (nPoints > 0 && props.getBoolean("connect_break")) {
                                // paint the path
                                g.setColor(stateVisual ? lineColor : lineSelColor);
                                // With connect_break a NaN point draws and ends the run; without
                                // it the run continues and the gap is bridged.
                                g.draw(path.getPath());
                                path.reset();
                                nPoints = 0;
                            }
                        }
                    }
                    // paint the path
                    g.setColor(stateVisual ? lineColor : lineSelColor);
                    // Whatever run remains is drawn in the color of the final state.
                    g.draw(path.getPath());
                }
            } else if (props.getBoolean("line") && type == 2) {
                // Bars
                Graphics2D gBars = (Graphics2D) g.create();
                // Bars are drawn without antialiasing on their own copy of the context.
                gBars.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                if (props.getInt("style") == 0) {
                    gBars.setStroke(new BasicStroke(cnx, lineEnds, lineJoin, 10.0f));
                } else {
                    gBars.setStroke(new BasicStroke(cnx, lineEnds, lineJoin,
                            10.0f, props.dashPattern(cnx), 0.0f));
                }
                // bars_width scales the half-gaps: 1 makes neighbouring bars touch, smaller values
                // leave space between them.
                double barsWidth = props.getDouble("bars_width");
                for (int i = beg; i < raw.getPointCount(); ++i) {
                    double x = raw.getX(i) + dx;
                    double y = raw.getY(i) + dy;
                    if (Double.isNaN(x) || Double.isNaN(y)) {
                        continue;
                    }
                    // half distances to the neighbouring points
                    double left = 0;
                    double right = 0;
                    // Interior points take half the gap on each side; the first point uses its
                    // right half-gap on both sides and the last its left one. Example: x = 1, 2, 4
                    // gives 0.5 on each side of the first bar, 0.5 left and 1 right for the middle
                    // bar, and 1 on each side of the last.
                    if (i > beg) {
                        double xPrev = raw.getX(i - 1) + dx;
                        if (!Double.isNaN(xPrev)) {
                            left = 0.5 * (x - xPrev);
                            right = 0.5 * (x - xPrev);
                        }
                    }
                    if (i < raw.getPointCount() - 1) {
                        double xNext = raw.getX(i + 1) + dx;
                        if (!Double.isNaN(xNext)) {
                            right = 0.5 * (xNext - x);
                            if (left == 0) {
                                left = 0.5 * (xNext - x);
                            }
                        }
                    }
                    double barLeft = left * barsWidth;
                    double barRight = right * barsWidth;
                    boolean stateVisual = visualSelect || fixedSelection == null
                            || fixedSelection.contains(x);
                    Rectangle clipBounds = gBars.getClipBounds();
                    double barWidth = xToPixel(x + barRight) - xToPixel(x - barLeft);
                    // A bar that collapses to zero pixel width, as for a lone point, is drawn as a
                    // vertical stem instead.
                    if (barWidth != 0) {
                        // Bars run from the shifted baseline y = dy to the point; a point exactly
                        // on it becomes a horizontal line across the bar width.
                        if (y != dy) {
                            double top = yToPixel(y);
                            double height = yToPixel(dy) - yToPixel(y);
                            // For a point below the baseline the height is made positive and the
                            // top moved up, so the rectangle still has a positive size.
                            if (height < 0) {
                                height = -height;
                                top -= height;
                            }
                            Rectangle2D bar = new Rectangle2D.Double(xToPixel(x - barLeft), top, barWidth, height);
                            // Bars entirely outside the current clip are skipped without drawing.
                            if (clipBounds == null || bar.intersects(clipBounds.x, clipBounds.y,
                                    clipBounds.width, clipBounds.height)) {
                                if (props.getBoolean("fill")) {
                                    gBars.setColor(stateVisual ? transpColor : compTranspColor);
                                    gBars.fill(bar);
                                }
                                gBars.setColor(stateVisual ? lineColor : lineSelColor);
                                gBars.draw(bar);
                            }
                        } else {
                            Line2D.Double flat = new Line2D.Double(xToPixel(x - barLeft), yToPixel(dy),
                                    xToPixel(x + barRight), yToPixel(dy));
                            if (clipBounds == null || clipBounds.intersectsLine(flat)) {
                                gBars.setColor(stateVisual ? lineColor : lineSelColor);
                                gBars.draw(flat);
                            }
                        }
                    } else {
                        Line2D.Double stem = new Line2D.Double(xToPixel(x), yToPixel(dy), xToPixel(x), yToPixel(y));
                        if (clipBounds == null || clipBounds.intersectsLine(stem)) {
                            gBars.setColor(stateVisual ? lineColor : lineSelColor);
                            gBars.draw(stem);
                        }
                    }
                }
                gBars.dispose();
            }
        }
        boolean plotMarks = props.getBoolean("mark");
        boolean plotDropsV = props.getBoolean("dropv");
        boolean plotDropsH = props.getBoolean("droph");
        boolean plotErrorX = raw.hasXError() && props.getBoolean("errx");
        boolean plotErrorY = raw.hasYError() && props.getBoolean("erry");
        // Marker Colors
        Color markEdgeColor;
        // Markers, drops and error bars take the line color when a line is drawn, otherwise the
        // style's mark edge color; auto-colored parts follow that color, and each contrast variant
        // is used for points outside fixedSelection.
        if (props.getBoolean("line")) {
            markEdgeColor = lineColor;
        } else {
            markEdgeColor = props.getColor("mark_edge_color");
        }
        // Vertical drop auto color applies only while the series shows a line or marks; otherwise
        // dropv_color is used. Horizontal drops follow the same rule.
        Color dropTarget = (props.getBoolean("dropv_auto_color") && (props.getBoolean("line") || props.getBoolean("mark"))) ? markEdgeColor : props.getColor("dropv_color");
        Color dropColor = MarkTypes.contrastColor(dropTarget);
        Color hdropTarget = (props.getBoolean("droph_auto_color") && (props.getBoolean("line") || props.getBoolean("mark"))) ? markEdgeColor : props.getColor("droph_color");
        Color hdropColor = MarkTypes.contrastColor(hdropTarget);
        Color errorXTarget = props.getBoolean("errx_auto_color") ? markEdgeColor : props.getColor("errx_color");
        Color errorColorX = MarkTypes.contrastColor(errorXTarget);
        Color errorYTarget = props.getBoolean("erry_auto_color") ? markEdgeColor : props.getColor("erry_color");
        Color errorColorY = MarkTypes.contrastColor(errorYTarget);
        // Drop Widths
        double dwidth = viewport.convertToDocY(printSize, props.getDouble("dropv_width"));
        // Drop strokes: style 0 is solid, other styles get a dash pattern built from the style
        // number and width.
        int dstyle = props.getInt("dropv_style");
        BasicStroke strokeDropsV;
        if (dstyle == 0) {
            strokeDropsV = new BasicStroke((float) dwidth, dropsEnds,
                    BasicStroke.JOIN_ROUND, 10.0f);
        } else {
            strokeDropsV = new BasicStroke((float) dwidth, dropsEnds, BasicStroke.JOIN_ROUND,
                    10.0f, GraphStyle.dashPattern(dstyle, (float) dwidth), 0.0f);
        }
        dwidth = viewport.convertToDocY(printSize, props.getDouble("droph_width"));
        dstyle = props.getInt("droph_style");
        BasicStroke strokeDropsH;
        if (dstyle == 0) {
            strokeDropsH = new BasicStroke((float) dwidth, dropsEnds,
                    BasicStroke.JOIN_ROUND, 10.0f);
        } else {
            strokeDropsH = new BasicStroke((float) dwidth, dropsEnds, BasicStroke.JOIN_ROUND,
                    10.0f, GraphStyle.dashPattern(dstyle, (float) dwidth), 0.0f);
        }
        dwidth = viewport.convertToDocY(printSize, (float) props.getDouble("errx_width"));
        BasicStroke strokeErrorsX = new BasicStroke((float) dwidth, errorsEnds, BasicStroke.JOIN_ROUND);
        dwidth = viewport.convertToDocY(printSize, (float) props.getDouble("erry_width"));
        BasicStroke strokeErrorsY = new BasicStroke((float) dwidth, errorsEnds, BasicStroke.JOIN_ROUND);
        // Error cap widths
        int errorWidthX = (int) viewport.convertToDocY(printSize, props.getDouble("errx_cap_width"));
        // Cap half-lengths are truncated to whole pixels; each cap spans twice this value.
        int errorWidthY = (int) viewport.convertToDocY(printSize, props.getDouble("erry_cap_width"));
        // Paint Drops, Error Bars and Marks
        if (plotMarks || plotDropsV || plotDropsH || plotErrorX || plotErrorY) {
            // This block runs only when marks, drops or error bars are enabled.
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            // Only every mark_every-th point, starting at index 0, gets drops, error bars and
            // marks.
            int every = props.getInt("mark_every");
            // Drops end at the pixel of data 0 clamped into the view, so with 0 below the visible
            // range vertical drops stop at the view's bottom edge.
            double x0 = Math.min(Math.max(xToPixel(0), getViewBounds().getMinX()), getViewBounds().getMaxX());
            double y0 = Math.min(Math.max(yToPixel(0), getViewBounds().getMinY()), getViewBounds().getMaxY());
            // One path object is reset and reused for every drop and error bar.
            GeneralPath path = new GeneralPath();
            for (int i = 0; i < raw.getPointCount(); i += every) {
                double x = raw.getX(i) + dx;
                double y = raw.getY(i) + dy;
                if (Double.isNaN(x) || Double.isNaN(y)) {
                    continue;
                }
                double xPixel = xToPixel(x);
                double yPixel = yToPixel(y);
                // Visual State
                boolean stateVisual;
                if (visualSelect || fixedSelection == null
                        || fixedSelection.contains(x)) {
                    stateVisual = true;
                } else {
                    stateVisual = false;
                }
                if (plotDropsV) {
                    path.reset();
                    path.moveTo(xPixel, yPixel);
                    path.lineTo(xPixel, y0);
                    g.setColor((stateVisual) ? dropTarget : dropColor);
                    g.setStroke(strokeDropsV);
                    g.draw(path);
                }
                if (plotDropsH) {
                    path.reset();
                    path.moveTo(xPixel, yPixel);
                    path.lineTo(x0, yPixel);
                    g.setColor((stateVisual) ? hdropTarget : hdropColor);
                    g.setStroke(strokeDropsH);
                    g.draw(path);
                }
                // Each defined error end gets a line from the point plus a cap across its far end;
                // a NaN end is skipped on its own.
                if (plotErrorX) {
                    g.setColor((stateVisual) ? errorXTarget : errorColorX);
                    g.setStroke(strokeErrorsX);
                    double dMinus = raw.getXMinusErrorAt(i);
                    if (!Double.isNaN(dMinus)) {
                        double xErrMinus = xToPixel(x + dMinus);
                        path.reset();
                        path.moveTo(xPixel, yPixel);
                        path.lineTo(xErrMinus, yPixel);
                        path.moveTo(xErrMinus, yPixel - errorWidthX);
                        path.lineTo(xErrMinus, yPixel + errorWidthX);
                        g.draw(path);
                    }
                    dMinus = raw.getXPlusErrorAt(i);
                    if (!Double.isNaN(dMinus)) {
                        double xErrMinus = xToPixel(x - dMinus);
                        path.reset();
                        path.moveTo(xPixel, yPixel);
                        path.lineTo(xErrMinus, yPixel);
                        path.moveTo(xErrMinus, yPixel - errorWidthX);
                        path.lineTo(xErrMinus, yPixel + errorWidthX);
                        g.draw(path);
                    }
                }
                if (plotErrorY) {
                    g.setColor((stateVisual) ? errorYTarget : errorColorY);
                    g.setStroke(strokeErrorsY);
                    double dMinus = raw.getYMinusErrorAt(i);
                    if (!Double.isNaN(dMinus)) {
                        double yErrPlus = yToPixel(y + dMinus);
                        path.reset();
                        path.moveTo(xPixel, yPixel);
                        path.lineTo(xPixel, yErrPlus);
                        path.moveTo(xPixel - errorWidthY, yErrPlus);
                        path.lineTo(xPixel + errorWidthY, yErrPlus);
                        g.draw(path);
                    }
                    dMinus = raw.getYPlusErrorAt(i);
                    if (!Double.isNaN(dMinus)) {
                        double yErrPlus = yToPixel(y - dMinus);
                        path.reset();
                        path.moveTo(xPixel, yPixel);
                        path.lineTo(xPixel, yErrPlus);
                        path.moveTo(xPixel - errorWidthY, yErrPlus);
                        path.lineTo(xPixel + errorWidthY, yErrPlus);
                        g.draw(path);
                    }
                }
            }
            // Paint Marks
            if (plotMarks) {
                // Marks go last, so they cover the drops and error bars of the same point.
                paintMarkers(g, printSize, props, raw, visualSelect);
            }
        }
        g.dispose();
    }

    private void paintMarkers(Graphics2D g2d, Dimension printSize, GraphStyle props,
            GraphData raw, boolean viewportMode) {
        double dx = props.getDouble("xshift");
        double dy = props.getDouble("yshift");
        int every = props.getInt("mark_every");

        // Size and edge width are converted by the viewport before building stamps or drawing.
        double markSize = viewport.convertToDocY(printSize, props.getDouble("mark_size"));
        float markWidth = (float) viewport.convertToDocY(printSize, props.getDouble("mark_width"));

        // Stamp image size covers the mark including its edge
        int imageTotalSize = (int) Math.ceil(markSize + 2 * markWidth);
        // The stamp side is the mark size plus both edge widths, rounded up, never below 2.
        // Example: size 6 and width 1 give 8.
        if (imageTotalSize < 2) {
            imageTotalSize = 2;
        }

        // Visible bounds in pixel coords (with margin for mark radius)
        double inflation = (markSize + 2 * markWidth) / 2;
        // The cull rectangle grows by half the stamp size, so marks centered just outside the view
        // still show their visible part. Example: size 6 and width 1 widen it by 4 pixels on each
        // side.
        double xMin = getViewBounds().getMinX() - inflation;
        double xMax = getViewBounds().getMaxX() + inflation;
        double yMin = getViewBounds().getMinY() - inflation;
        double yMax = getViewBounds().getMaxY() + inflation;

        BufferedImage normalImage = null;
        BufferedImage dimImage = null;

        // With cachedMarkers both stamps are drawn once per call and then copied per point instead
        // of drawing each mark's shape.
        if (flags.cachedMarkers) {
            // Pre-render two stamps: normal and dimmed (for points outside the fixed selection)
            normalImage = new BufferedImage(imageTotalSize, imageTotalSize,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D gImg = normalImage.createGraphics();
            gImg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            MarkTypes.drawMarkFull(gImg, imageTotalSize / 2, imageTotalSize / 2,
                    props, markSize, markWidth, true);
            gImg.dispose();

            dimImage = new BufferedImage(imageTotalSize, imageTotalSize,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D gImg2 = dimImage.createGraphics();
            gImg2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            MarkTypes.drawMarkFull(gImg2, imageTotalSize / 2, imageTotalSize / 2,
                    props, markSize, markWidth, false);
            gImg2.dispose();
        }

        for (int i = 0; i < raw.getPointCount(); i += every) {
            double x = raw.getX(i) + dx;
            double y = raw.getY(i) + dy;
            if (Double.isNaN(x) || Double.isNaN(y)) {
                continue;
            }

            double xPixel = xToPixel(x);
            double yPixel = yToPixel(y);

            // Selection state
            boolean isSelected;
            // viewportMode is the visualSelect flag from paintLineSeries, so highlight passes
            // treat every point as selected.
            if (viewportMode || fixedSelection == null || fixedSelection.contains(x)) {
                isSelected = true;
            } else {
                isSelected = false;
            }

            // Only paint points that fall within the visible view
            if (!(xPixel > xMin && xPixel < xMax && yPixel > yMin && yPixel < yMax)) {
                // Points on or beyond the widened bounds are skipped.
                continue;
            }

            if (flags.cachedMarkers) {
                // Fast path: stamp pre-rendered image
                int ix = (int) Math.round(xPixel - imageTotalSize / 2);
                // Both offsets subtract half the stamp side, so the stamp's center lands on the
                // point: with side 8 the top-left corner sits 4 pixels up and to the left.
                int iy = (int) Math.round(yPixel - imageTotalSize / 2);
                g2d.drawImage(isSelected ? normalImage : dimImage, ix, iy, null);
            } else {
                // Slow path: draw directly
                MarkTypes.drawMarkSized(g2d, xPixel, yPixel, props,
                        markSize, markWidth, isSelected);
            }
        }
    }

    /**
     * Paints the filled plot background.
     */
    private void paintFill(Graphics2D g2d, Dimension pageSize) {
        // The background uses the plot style's fill and fill_color keys, not a series style.
        if (props.getBoolean("fill")) {
            g2d.setColor(props.getColor("fill_color"));
            g2d.fill(new Rectangle2D.Double(getViewBounds().getMinX(), getViewBounds().getMinY(),
                    getViewBounds().getMaxX() - getViewBounds().getMinX(),
                    getViewBounds().getMaxY() - getViewBounds().getMinY()));
        }
    }

    /**
     * Paints a {@link Curve} (function series).
     *
     * @param printSize current pixel size
     * @param fn series to paint
     */
    private void paintFunctionSeries(Graphics2D g2d, Dimension printSize, Curve fn) {
        BasicStyle props = fn.getLineStyle();
        FunctionModel u = fn.getFunction();
        double dx = props.getDouble("xshift");
        double dy = props.getDouble("yshift");
        int lineEnds = Application.getPreferences().getInt("end_decoration_curves");
        int lineJoin = Application.getPreferences().getInt("line_segment_join");
        // Line color
        Color lineColor = props.getColor();
        // Auto fill color follows line color, otherwise uses fillColor property
        Color fillColor;
        if (props.getBoolean("fill_color_auto")) {
            fillColor = lineColor;
        } else {
            fillColor = props.getColor("fill_color");
        }
        // Line width converted by the viewport; it is also passed to the clipped path.
        float cnx = (float) viewport.convertToDocY(printSize, props.getDouble("width"));
        // Sample the curve at N points across the x range
        double xMin = getViewBounds().getMinX();
        double y = u.evaluate(screenToX(xMin) - dx) + dy;
        // Sample count: with pageResolution, the plot's style width times the viewport's x scale,
        // otherwise the view width in pixels. The curve is evaluated at xEdge + 1 evenly spaced
        // columns, e.g. 401 samples for a 400 pixel view.
        int xEdge = (int) Math.round(flags.pageResolution
                ? this.props.getWidth() * viewport.getCoords().getScaleX()
                : getViewBounds().getMaxX() - getViewBounds().getMinX());
        // path is unclipped and feeds the fill; boundedPath is clipped to the view and feeds the
        // line.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, xEdge);
        ClippedCurvePath boundedPath = new ClippedCurvePath(false, getViewBounds().getMinX(), getViewBounds().getMinY(),
                getViewBounds().getMaxX(), getViewBounds().getMaxY(), cnx, xEdge);
        // Find first non-NaN y value
        for (int i = 0; i <= xEdge; ++i) {
            // Scans for the first sample with a defined value; if there is none, xMin ends at the
            // view's right edge and the test below skips all painting.
            xMin = getViewBounds().getMinX() + (getViewBounds().getMaxX() - getViewBounds().getMinX()) * i / xEdge;
            y = u.evaluate(screenToX(xMin) - dx) + dy;
            if (!Double.isNaN(y)) {
                break;
            }
        }
        boolean broken = false;
        double yPixel;
        // Move to start point
        if (xMin < getViewBounds().getMaxX()) {
            yPixel = yToPixel(y);
            path.moveTo(xMin, yPixel);
            boundedPath.moveTo(xMin, yPixel);
            yPixel = yToPixel(y);
            // Build the path
            for (int i = 0; i <= xEdge; ++i) {
                // Every column is sampled again, including those already scanned; NaN samples add
                // nothing to either path.
                xMin = getViewBounds().getMinX() + (getViewBounds().getMaxX() - getViewBounds().getMinX()) * i / xEdge;
                y = u.evaluate(screenToX(xMin) - dx) + dy;
                if (!Double.isNaN(y)) {
                    yPixel = yToPixel(y);
                    path.lineTo(xMin, yPixel);
                    // After a NaN or infinite sample the clipped path starts a new subpath,
                    // leaving a gap in the line, while the fill path keeps joining the defined
                    // points.
                    if (broken) {
                        boundedPath.moveTo(xMin, yPixel);
                    } else {
                        boundedPath.lineTo(xMin, yPixel);
                    }
                    broken = false;
                }
                if (Double.isNaN(y) || Double.isInfinite(y)) {
                    broken = true;
                }
            }
            // Paint the fill
            Graphics2D g2 = (Graphics2D) g2d.create();
            if (props.getBoolean("fill")) {
                // fill_type 0 closes to the view's bottom, 1 to the rounded pixel of y = 0, and 2
                // directly; the closing edge runs from the last drawn x back to the view's left
                // edge.
                if (props.getInt("fill_type") == 0) {
                    double yNaN = getViewBounds().getMaxY();
                    path.lineTo(boundedPath.getLastPoint().getX(), yNaN);
                    path.lineTo(getViewBounds().getMinX(), yNaN);
                    path.closePath();
                } else if (props.getInt("fill_type") == 1) {
                    int y0 = yPixel(0);
                    path.lineTo(boundedPath.getLastPoint().getX(), y0);
                    path.lineTo(getViewBounds().getMinX(), y0);
                    path.closePath();
                } else if (props.getInt("fill_type") == 2) {
                    path.closePath();
                }
                // Same transparency rule as line series: fill_transp 25 gives alpha 192.
                int alpha = (int) Math.ceil(255.0 - props.getDouble("fill_transp") * 255.0 / 100.0);
                Color transpColor = new Color(
                        fillColor.getRed(),
                        fillColor.getGreen(),
                        fillColor.getBlue(), alpha);
                g2.setColor(transpColor);
                // The fill is intersected with the view rectangle, so closing edges far outside
                // cannot spill past the plot area.
                Area fillArea = new Area(new Rectangle2D.Double(getViewBounds().getMinX(), getViewBounds().getMinY(),
                        getViewBounds().getMaxX() - getViewBounds().getMinX(),
                        getViewBounds().getMaxY() - getViewBounds().getMinY()));
                Area path2DArea = new Area(path);
                path2DArea.intersect(fillArea);
                g2.fill(path2DArea);
            }
            // Paint the line
            g2.setColor(lineColor);
            float[] dashes = props.dashPattern(cnx);
            if (props.getInt("style") == 0) {
                g2.setStroke(new BasicStroke(cnx, lineEnds, lineJoin, 10.0f));
            } else {
                // Dash phase anchored at x = 0
                double dashPhase = getViewBounds().getMinX() - xToPixel(0);
                // The dash phase keeps the pattern fixed relative to the pixel of x = 0 while the
                // view pans. Example: period 10, view left at 100 and zero at 73 give phase 27,
                // reduced to 7; zero at 133 gives -33, remainder 3, phase 10 - 3 = 7.
                double dashRest = (dashPhase >= 0 ? dashPhase : -dashPhase)
                        % BasicStyle.dashPeriod(dashes);
                dashPhase = dashPhase >= 0
                        ? dashRest : (BasicStyle.dashPeriod(dashes) - dashRest);
                g2.setStroke(new BasicStroke(cnx, lineEnds, lineJoin, 10.0f,
                        dashes, (float) Math.abs(dashPhase)));
            }
            g2.draw(boundedPath.getPath());
            g2.dispose();
        }
    }

    // ====================================================================
    //  Hit testing helpers
    // ====================================================================
    /**
     * Finds the interval (if any) under the given screen point.
     */
    public Interval findIntervalAt(Point point) {
        // Requires editable and a selection; returns the first interval, in list order, whose
        // contains accepts the data x under the point. The y coordinate is not used.
        if (isEditable() && selection != null) {
            ArrayList<Interval> ranges = selection.getIntervals();
            for (Interval range : ranges) {
                if (range.contains(screenToX((double) point.x))) {
                    return range;
                }
            }
        }
        return null;
    }

    /**
     * Finds the interval edge (start or end) under the given screen point.
     */
    public SideHandle findIntervalEdge(Point point) {
        if (editable && selection != null) {
            ArrayList<Interval> intervals = selection.getIntervals();
            for (Interval range : intervals) {
                // Edges are compared in pixels, and within 5 pixels counts as a hit. The start
                // edge is tested before the end, and earlier intervals win.
                double xStart = xToPixel(range.getStart());
                double xEnd = xToPixel(range.getEnd());
                if (Math.abs(xStart - point.x) <= 5) {
                    return new SideHandle(range, true);
                }
                if (Math.abs(xEnd - point.x) <= 5) {
                    return new SideHandle(range, false);
                }
            }
        }
        return null;
    }

    /**
     * Splits an interval at the given point.
     *
     */
    public boolean splitIntervalAt(Point point) {
        // The split leaves a 10 pixel gap: one edge of the interval moves to 5 pixels left of the
        // click and a new interval starts 5 pixels right of it.
        Interval intv = findIntervalAt(point);
        if (intv != null) {
            int x = point.x;
            // Prepare undoable command
            double min = intv.getMin();
            double max = intv.getMax();
            // Both steps go into one CompoundCommand named Split Interval, so they execute
            // together as one command.
            CompoundCommand command = new CompoundCommand("Split Interval");

            // Resize the current interval
            IntervalMoveAction resize = new IntervalMoveAction(intv, selection,
                    (getDataBounds().getMaxX() > getDataBounds().getMinX())
                    ? intv.getStart() > intv.getEnd()
                    : intv.getStart() < intv.getEnd(), screenToX(x - 5));
            // The flag given to the move action compares the interval's start and end, inverted
            // when the x data bounds run from high to low.
            command.add(resize);
            // The new interval ends at the old max when the x bounds increase, at the old min when
            // they run from high to low.
            Interval newIntv = new Interval(
                    screenToX(x + 5), (getDataBounds().getMaxX() > getDataBounds().getMinX()) ? max : min);
            // Add the new interval
            command.add(new IntervalToggleAction(selection, newIntv));
            // Execute the command
            command.execute();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the nearest data point to a given screen position.
     *
     * @param mouse the mouse point in screen coordinates
     * @return the nearest point, or {@code null}
     */
    public RotateHandle findNearestPoint(Point mouse) {
        // Clicks outside the plot rectangle find nothing.
        if (!getViewBounds().contains(mouse)) {
            return null;
        }

        // Collect best candidate from each visible series
        ArrayList<RotateHandle> closest = new ArrayList<>();
        for (int i = 0; i < plot.getItems().size(); i++) {
            GraphItem dp = (GraphItem) plot.getItems().get(i);
            if (!dp.isVisible()) {
                continue;
            }
            // Each visible item contributes at most one candidate, its own nearest point.
            RotateHandle hit = findNearest(dp, mouse);
            if (hit != null) {
                closest.add(hit);
            }
        }

        // Nearest hit among selected series
        RotateHandle best1 = null;
        // Candidates are compared by squared pixel distance against 25, that is within 5 pixels;
        // because of <=, a later item wins a tie.
        double min1 = 25;
        for (RotateHandle hit : closest) {
            if (!hit.getItem().isSelected()) {
                continue;
            }
            if (hit.getDistance() <= min1) {
                min1 = hit.getDistance();
                best1 = hit;
            }
        }
        // Nearest hit among unselected series
        RotateHandle best2 = null;
        double min2 = 25;
        for (RotateHandle hit : closest) {
            if (hit.getItem().isSelected()) {
                continue;
            }
            if (hit.getDistance() <= min2) {
                min2 = hit.getDistance();
                best2 = hit;
            }
        }
        // If both exist, the selected hit wins unless its isEmpty() flag is set
        if (best1 != null && best2 != null) {
            if (best1.getItem().isEmpty()) {
                return best2;
            } else {
                return best1;
            }
        } else {
            // With only one group hit, its best candidate is returned, or null when neither group
            // has one.
            return (best1 != null) ? best1 : best2;
        }
    }

    /**
     * Returns the nearest point on the given series to the mouse position.
     *
     * @param series the graph item to query
     * @param mouse the mouse point in screen coordinates
     * @return the nearest point, or {@code null}
     */
    public RotateHandle findNearest(GraphItem series, Point mouse) {
        // Dispatches on the item's class; any other item type cannot be hit.
        if (series instanceof BaselineFit) {
            return findNearestLinePoint((BaselineFit) series, mouse);
        } else if (series instanceof Curve) {
            return findNearestFunctionPoint((Curve) series, mouse);
        } else if (series instanceof ColorMapSeries) {
            return findNearestShape((ColorMapSeries) series, mouse);
        } else {
            return null;
        }
    }

    private RotateHandle findNearestLinePoint(BaselineFit u, Point mouse) {
        BasicStyle props = u.getLineStyle();
        GraphData data = u.getData();
        double dx = props.getDouble("xshift");
        double dy = props.getDouble("yshift");
        DataColumn xCol = data.getXData();
        DataColumn yCol = data.getYData();

        // min starts at the limit of 25, and only squared distances strictly below it count.
        double min = 25;
        int jMin = -1;

        for (int j = 0; j < data.getPointCount(); j++) {
            double x = xCol.getNumber(j) + dx;
            double y = yCol.getNumber(j) + dy;
            // x != x holds only for NaN, so points with an undefined coordinate are skipped.
            if (x != x || y != y) {
                continue;
            }
            double xPixel = xToPixel(x);
            // Points drawn outside the plot rectangle cannot be picked.
            if (xPixel > getViewBounds().getMaxX() || xPixel < getViewBounds().getMinX()) {
                continue;
            }
            double yPixel = yToPixel(y);
            if (yPixel > getViewBounds().getMaxY() || yPixel < getViewBounds().getMinY()) {
                continue;
            }
            // Example: a point 3 pixels right and 3 down scores 18 and qualifies; 4 and 4 scores
            // 32 and does not.
            double dist2 = (xPixel - mouse.x) * (xPixel - mouse.x)
                    + (yPixel - mouse.y) * (yPixel - mouse.y);
            if (dist2 < 25 && dist2 < min) {
                min = dist2;
                jMin = j;
            }
        }
        if (min >= 0 && jMin >= 0) {
            // The handle carries the point's index and its squared distance.
            return new RotateHandle(this, u, jMin, min);
        } else {
            return null;
        }
    }

    private RotateHandle findNearestFunctionPoint(Curve fn, Point mouse) {
        BasicStyle props = fn.getLineStyle();
        double dx = props.getDouble("xshift");
        double dy = props.getDouble("yshift");
        FunctionModel u = fn.getFunction();
        final double STEP = 0.1;
        // find start point
        double xMin = screenToX((double) mouse.x);
        // The starting candidate is the curve's value straight above or below the mouse, scored by
        // vertical distance alone.
        double yPixel = u.evaluate(xMin - dx);
        double dist2 = mouse.y - yToPixel(yPixel + dy);
        double min = dist2 * dist2;
        // search within 5 pixels on both sides
        for (double x = STEP; x <= 5; x += STEP) {
            // Then offsets 0.1 pixel apart up to 5 pixels on each side are scored as squared
            // horizontal offset plus squared vertical gap. Example: offset 2 with a 3 pixel
            // vertical gap scores 4 + 9 = 13.
            double xx = screenToX(x + mouse.x) - dx;
            double yy = u.evaluate(xx);
            dist2 = (double) mouse.y - yToPixel(yy + dy);
            dist2 = x * x + dist2 * dist2;
            if (dist2 < min) {
                min = dist2;
                // The stored x is data x with the shift removed, and the stored y is the function
                // value before the y shift.
                xMin = xx;
                yPixel = yy;
            }
        }
        for (double x = -STEP; x >= -5; x -= STEP) {
            double xx = screenToX(x + mouse.x) - dx;
            double yy = u.evaluate(xx);
            dist2 = (double) mouse.y - yToPixel(yy + dy);
            dist2 = x * x + dist2 * dist2;
            if (dist2 < min) {
                min = dist2;
                xMin = xx;
                yPixel = yy;
            }
        }
        // SumFit curves score 10% worse, so another curve at the same distance wins: 20 becomes
        // 22.
        if (u instanceof SumFit) {
            min *= 1.1;
        }
        // Only scores below 25 produce a handle.
        if ((min >= 0) && (min < 25)) {
            return new RotateHandle(this, fn, xMin, yPixel, min);
        } else {
            return null;
        }
    }

    /**
     * Returns a hit when the mouse is within 5 pixels of the image bounds.
     *
     */
    private RotateHandle findNearestShape(ColorMapSeries pi, Point mouse) {
        ImageRenderer pir = new ImageRenderer(viewport.getCoords(), this, flags, pi);
        RectD ir = pir.getImageBounds();
        // dx and dy are the distances outside the image rectangle on each axis, zero when inside.
        // Example: a rectangle centered at x 100 and 40 wide with mouse x 123 gives 23 - 20 = 3;
        // with dy 0 the score 9 is a hit.
        double dx = Math.max(Math.abs(mouse.x - ir.centerX()) - ir.getWidth() / 2., 0);
        double dy = Math.max(Math.abs(mouse.y - ir.centerY()) - ir.getHeight() / 2., 0);
        double dist = dx * dx + dy * dy;
        if (dist < 25) {
            // The hit always reports 22.5, so within its group a line or curve candidate scoring
            // below that, about 4.7 pixels away, is preferred by findNearestPoint.
            return new RotateHandle(this, pi, 0.0, 0.0, 22.5);
        } else {
            return null;
        }
    }

    // ====================================================================
    //  Accessors
    // ====================================================================
    /** @return the underlying data model that this chart displays. */
    public Axes getPlot() {
        return plot;
    }

    /** @return the currently selected intervals, or {@code null}. */
    public CurveList getSelection() {
        return selection;
    }

    public void setSelection(Intervals u) {
        // The argument must be a CurveList or null; any other Intervals implementation fails the
        // cast.
        selection = (CurveList) u;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public void setShowCursor(boolean b) {
        showCursor = b;
    }

    public void setSnapEnabled(boolean b) {
        snapEnabled = b;
    }

    /**
     * The labels of one side (0 bottom, 1 top, 2 left, 3 right) were switched on or off in the
     * settings: the view is drawn again from them.
     */
    public void toggle(int side) {
        viewport.refreshAll();
    }

    public boolean isShowCursor() {
        return showCursor;
    }

    public boolean isSnapEnabled() {
        return snapEnabled;
    }

    /** @return the current x transform mode (0=linear, 1=log). */
    public int getXType() {
        return xType;
    }

    /** @return the current y transform mode (0=linear, 1=log). */
    public int getYType() {
        return yType;
    }

    public Unit getXScale() {
        return xScale;
    }

    public Unit getYScale() {
        return yScale;
    }

    public void setFixedSelection(Intervals u) {
        // Points whose x lies outside these intervals are painted in contrast colors; null paints
        // every point normally.
        fixedSelection = u;
    }

    /** @return the pixel rectangle that the chart occupies on screen. */
    @Override
    public RectD getViewBounds() {
        return viewBounds;
    }

    /** @return {@code true} if the given screen point lies within the plot area. */
    public boolean containsPoint(Point mouse) {
        // The same test findNearestPoint uses to reject clicks.
        return getViewBounds().contains(mouse);
    }

    /** @return the visible data range. */
    @Override
    public RectD getDataBounds() {
        // Reloaded from the style by readBounds at each paint; applyRange and ensurePositive
        // replace it in between.
        return dataBounds;
    }

    private void setDataBounds(RectD dataBounds) {
        // Only ensurePositive calls this setter; the change is not written to the style.
        this.dataBounds = dataBounds;
    }

    /** @return the data range that encloses all visible series items. */
    public RectD getExtendedBounds() {
        // Meaningful after computeDataBounds; before the first call it is the unit square from the
        // field initializer.
        return extendedBounds;
    }

    public AxesHandle getController() {
        return controller;
    }

    public DisplaySettings getFlags() {
        return flags;
    }

    public PlotPanel getViewport() {
        return viewport;
    }

    public GraphSettings getProps() {
        return props;
    }

    public AppContext getHost() {
        return host;
    }
}
