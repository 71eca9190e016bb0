/*
 * Renders a color-mapped grid series as an image. Cell values are normalized into the color data
 * range, resampled by the chosen interpolation method onto the visible pixel area, colored through
 * the palette and drawn at the mapped position. The constructor computes, once, the sorted valid
 * row and column indices, the grid's pixel bounds covering whole cells, and those bounds clipped
 * to the plot area. paint then relies on all of these. In a flipped, non-vector state all pixel
 * geometry is multiplied by the view's render DPI, and the image is drawn back at reduced scale.
 * drawSelection outlines the clipped bounds with a two-color dashed rectangle.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.freehep.graphicsio.AbstractVectorGraphicsIO;

public class ImageRenderer {

    private ViewTransform context;
    private CoordinateMapper transform;
    private DisplaySettings state;

    private ColorMapSeries model;

    private MatrixMapData grid;

    /**
     * Pixel rectangle that covers the grid plus half a cell beyond the outer sample points,
     * normalized so min is below max, with one extra pixel added at the max edges.
     */
    private RectD clipBounds;
    /**
     * True where a data axis runs against the pixel axis; set before clipBounds is normalized so
     * that createImage can mirror the picture.
     */
    private boolean flipX, flipY;
    /**
     * clipBounds intersected with the plot area, i.e. the part that can actually appear.
     */
    private RectD imageBounds;

    /**
     * Column and row indices whose coordinates are not NaN, sorted by coordinate value.
     */
    private int[] xIndices;
    private int[] yIndices;

    public ImageRenderer(ViewTransform context, CoordinateMapper transform,
                         DisplaySettings state, ColorMapSeries model) {
        this.context = context;
        this.transform = transform;
        this.state = state;
        this.model = model;
        this.grid = (MatrixMapData) model.getColorMap();
        // Bounds are computed only here, so later changes to the series' shift values are not seen
        // by this instance.
        computeBounds();
    }

    public void paint(Graphics2D g) {
        // An empty grid draws nothing.
        if (grid.columnCount() > 0 && grid.rowCount() > 0) {
            drawImage(g);
        }
    }

    public RectD getImageBounds() {
        return imageBounds;
    }

    public void drawSelection(Graphics2D g) {
        // Each edge is rounded separately and the size taken from the rounded edges, so min 10.4
        // and max 20.6 give x 10 and width 11.
        Rectangle deviceRect = new Rectangle(
            (int) Math.round(imageBounds.getMinX()),
            (int) Math.round(imageBounds.getMinY()),
            (int) Math.round(imageBounds.getMaxX()) - (int) Math.round(imageBounds.getMinX()),
            (int) Math.round(imageBounds.getMaxY()) - (int) Math.round(imageBounds.getMinY()));
        if (deviceRect.width <= 0 || deviceRect.height <= 0) {
            return;
        }

        Graphics2D g1 = (Graphics2D) g.create();
        g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_OFF);
        g1.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                            RenderingHints.VALUE_STROKE_NORMALIZE);
        final float LINE_WIDTH = 2.0f;
        g1.setColor(PlotElement.borderColor);
        g1.setStroke(new BasicStroke(LINE_WIDTH));
        g1.draw(deviceRect);
        g1.setColor(PlotElement.activeHandleColor);
        // The dashed accent is drawn over the solid border, so the border color shows in the
        // 12-pixel gaps between the dashes.
        g1.setStroke(new BasicStroke(LINE_WIDTH, BasicStroke.CAP_BUTT,
                                     BasicStroke.JOIN_MITER, 1.0f,
                                     new float[] { 12.0f, 12.0f }, 0.0f));
        g1.draw(deviceRect);
        g1.dispose();
    }

    /**
     * Shifts the data rectangle by xshift and yshift, then widens it by half of the first and last
     * coordinate spacings so the outer cells get their full size. A data rectangle 0..2 with x
     * samples 0, 1 and 2 becomes -0.5..2.5. With fewer than two samples the spacing defaults to
     * 0.5, which widens each side by 0.25.
     */
    private void computeBounds() {
        RectD rc = grid.getDataRect();
        double xshift = model.getStyleMap().getDouble("xshift");
        double yshift = model.getStyleMap().getDouble("yshift");
        rc = new RectD(rc.getMinX() + xshift, rc.getMinY() + yshift,
                       rc.getMaxX() + xshift, rc.getMaxY() + yshift);
        xIndices = validIndicesX(grid);
        yIndices = validIndicesY(grid);
        final double dxFirst = xIndices.length >= 2
                               ? (grid.xValueAt(xIndices[1]) - grid.xValueAt(xIndices[0]))
                               : 0.5;
        final double dxLast = xIndices.length >= 2
                              ? (grid.xValueAt(xIndices[xIndices.length - 1]) -
                                 grid.xValueAt(xIndices[xIndices.length - 2]))
                              : 0.5;
        final double dyFirst = yIndices.length >= 2
                               ? (grid.yValueAt(yIndices[1]) - grid.yValueAt(yIndices[0]))
                               : 0.5;
        final double dyLast = yIndices.length >= 2
                              ? (grid.yValueAt(yIndices[yIndices.length - 1]) -
                                 grid.yValueAt(yIndices[yIndices.length - 2]))
                              : 0.5;

        // Max y maps to the top edge and min y to the bottom, each scaled by the render factor; if
        // the mapping inverts an axis, min ends up above max, which the flags below detect.
        clipBounds = new RectD(
                transform.mapX(rc.getMinX() - dxFirst / 2) * getScaleFactor(),
                transform.mapY(rc.getMaxY() + dyLast / 2) * getScaleFactor(),
                transform.mapX(rc.getMaxX() + dxLast / 2) * getScaleFactor() + 1,
                transform.mapY(rc.getMinY() - dyFirst / 2) * getScaleFactor() + 1);

        flipX = clipBounds.getMaxX() < clipBounds.getMinX();
        flipY = clipBounds.getMaxY() < clipBounds.getMinY();

        if (flipX) {
            clipBounds = new RectD(clipBounds.getMaxX(), clipBounds.getMinY(),
                clipBounds.getMinX(), clipBounds.getMaxY());
        }
        if (flipY) {
            clipBounds = new RectD(clipBounds.getMinX(), clipBounds.getMaxY(),
                clipBounds.getMaxX(), clipBounds.getMinY());
        }

        // Plot area in the same scaled pixel space, so the intersection keeps only the visible
        // portion.
        RectD bn = transform.getBounds();
        bn = new RectD(bn.getMinX() * getScaleFactor(), bn.getMinY() * getScaleFactor(),
            bn.getMaxX() * getScaleFactor(), bn.getMaxY() * getScaleFactor());

        imageBounds = clipBounds.intersection(bn);
    }

    /**
     * Converts the visible pixel rectangle into source offsets inside clipBounds, interpolates
     * only that window, colors it and draws it at the visible rectangle's origin.
     */
    private void drawImage(Graphics2D g) {
        if (xIndices.length == 0 || yIndices.length == 0) {
            return;
        }
        // Unflipped output is also clipped to the view's Y axis region.
        RectD bn = isStateFlipped() ? imageBounds : imageBounds.intersection(context.getYAxis());
        if (bn.getWidth() == 0 || bn.getHeight() == 0) {
            return;
        }

        // Offsets are measured from clipBounds: x from its left edge and y upward from its bottom
        // edge. clipBounds y 100..300 with visible y 150..250 gives y1 = 50 and y2 = 150.
        double x1 = Math.round(bn.getMinX()) - clipBounds.getMinX();
        double y1 = clipBounds.getMaxY() - Math.round(bn.getMaxY());
        double x2 = Math.round(bn.getMaxX()) - clipBounds.getMinX();
        double y2 = clipBounds.getMaxY() - Math.round(bn.getMinY());

        // A mirrored axis measures its offsets from the opposite edge, so width 200 with x 20..60
        // becomes 140..180.
        if (flipX) {
            double temp = clipBounds.getWidth() - x2;
            x2 = clipBounds.getWidth() - x1;
            x1 = temp;
        }
        if (flipY) {
            double temp = clipBounds.getHeight() - y2;
            y2 = clipBounds.getHeight() - y1;
            y1 = temp;
        }

        RectD srcRect = new RectD(x1, y1, x2, y2);

        // Splits the window into whole pixels and a fractional remainder, and passes the remainder
        // on so that samples keep their subpixel position.
        RectL interpolationRect = new RectL(Math.round(srcRect.getMinX()), Math.round(srcRect.getMinY()),
                                          Math.round(srcRect.getMaxX()), Math.round(srcRect.getMaxY()));
        PointD sampleOffset = new PointD(srcRect.getMinX() - interpolationRect.getMinX(),
                                         srcRect.getMinY() - interpolationRect.getMinY());

        // The window is clamped to the clipBounds pixel grid; if the result is empty, nothing is
        // drawn.
        interpolationRect = interpolationRect.intersection(new RectL(
            0, 0,
            (long) (clipBounds.getWidth() - 1 + 0.5 - sampleOffset.x),
            (long) (clipBounds.getHeight() - 1 + 0.5 - sampleOffset.y)));
        if (interpolationRect.getMaxX() - interpolationRect.getMinX() < 0 ||
            interpolationRect.getMaxY() - interpolationRect.getMinY() < 0) {
            return;
        }

        // Values normalized to 0..1 over the color data range, indexed [row][column] in sorted
        // coordinate order.
        double[][] values = computeValues(model, xIndices, yIndices);

        // Without image_interpolation the registry's default method is used instead of the
        // configured type.
        final boolean INTERPOLATION = model.getStyleMap().getBoolean("image_interpolation");
        InterpolationMethod method = INTERPOLATION
            ? InterpolationRegistry.getInstance().get(
                model.getStyleMap().getRaw((Object) "image_interpolation_type"))
            : InterpolationRegistry.getInstance().getDefault();

        // The interpolator gets the actual coordinates of the sorted samples, so unevenly spaced
        // grids keep their spacing.
        double[] xCoord = new double[xIndices.length];
        double[] yCoord = new double[yIndices.length];
        for (int i = 0; i < xIndices.length; ++i) {
            xCoord[i] = grid.xValueAt(xIndices[i]);
        }
        for (int i = 0; i < yIndices.length; ++i) {
            yCoord[i] = grid.yValueAt(yIndices[i]);
        }
        ImageInterpolator interpolator = new ImageInterpolator(method);
        values = interpolator.interpolate(values, xCoord, yCoord,
            new SizeD(clipBounds.getWidth(), clipBounds.getHeight()),
            interpolationRect, sampleOffset);

        // An empty interpolation result draws nothing.
        if (values.length == 0 || values[0].length == 0) {
            return;
        }

        Palette colorScale = model.getColorScale();
        BufferedImage image = createImage(values, colorScale, flipX, flipY);

        Graphics2D g2 = (Graphics2D) g.create();
        // In the scaled case bn is in enlarged pixels, so its origin is divided back and the image
        // is drawn at 1/factor; smoothing is requested only when interpolation is on and the
        // palette is continuous.
        if (isScaled()) {
            AffineTransform i2dTransform = AffineTransform.getTranslateInstance(
                bn.getMinX() / getScaleFactor(),
                bn.getMinY() / getScaleFactor());
            i2dTransform.scale(1 / getScaleFactor(), 1 / getScaleFactor());
            drawScaledImage(g2, image, i2dTransform, INTERPOLATION &&
                            model.getColorScale().isContinuous());
        } else {
            // Otherwise the image is placed unscaled at the rounded origin.
            g2.drawImage(image, (int) Math.round(bn.getMinX()),
                         (int) Math.round(bn.getMinY()), null);
        }
        g2.dispose();
    }

    /**
     * Builds a four-channel image with alpha, one pixel per value. Row 0 of values is the lowest
     * data row, so without flipY the rows are read bottom-up to put high y at the top, and flipX
     * mirrors the columns. Each palette channel in 0..1 becomes 0..255 with rounding.
     */
    private static BufferedImage createImage(double values[][], Palette colorScale,
                                             boolean flipX, boolean flipY) {
        int w = values[0].length;
        int h = values.length;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
        WritableRaster raster = image.getRaster();
        int i, x, y, xi, yi;
        double[] rgba = new double[4];
        for (y = 0; y < h; ++y) {
            yi = flipY ? y : h - 1 - y;
            for (x = 0; x < w; ++x) {
                xi = flipX ? w - 1 - x : x;
                colorScale.evaluate(values[yi][xi], rgba);
                for (i = 0; i < 4; ++i) {
                    raster.setSample(x, y, i, (int) (rgba[i] * 255 + 0.5));
                }
            }
        }
        return image;
    }

    /**
     * Normalizes each value through the unit as (convert(v) - convert(min)) / (convert(max) -
     * convert(min)). With a linear unit and range 10..30, the value 25 gives 0.75; values outside
     * the range fall outside 0..1.
     */
    private static double[][] computeValues(ColorMapSeries model, int[] xs, int[] ys) {
        MatrixMapData grid = (MatrixMapData) model.getColorMap();
        final int N1 = xs.length;
        final int N2 = ys.length;
        ValueRange dataRange = model.getColorDataRange();
        Unit unit = UnitRegistry.getInstance().getUnit(
            model.getStyleMap().getRaw((Object) "color_data_scale_type"));
        final double MIN_VALUE = unit.convert(dataRange.getMin());
        final double RANGE_VALUE = unit.convert(dataRange.getMax()) - unit.convert(dataRange.getMin());
        final double[][] zs = new double[N2][N1];
        int i, j;
        double[] z;
        for (j = 0; j < N2; ++j) {
            z = zs[j];
            for (i = 0; i < N1; ++i) {
                z[i] = (unit.convert(grid.valueAt(xs[i], ys[j])) - MIN_VALUE) / RANGE_VALUE;
            }
        }
        return zs;
    }

    /**
     * Collects the column indices whose x is not NaN and sorts them by x, so columns stored out of
     * order are drawn in coordinate order; equal x values keep their stored order because the sort
     * is stable.
     */
    private static int[] validIndicesX(MatrixMapData grid) {
        List<Integer> validIndices = new ArrayList<Integer>(grid.columnCount());
        for (int i = 0; i < grid.columnCount(); ++i) {
            if (!Double.isNaN(grid.xValueAt(i))) {
                validIndices.add(i);
            }
        }
        Collections.sort(validIndices, new XValueComparator(grid));
        int[] indices = new int[validIndices.size()];
        for (int i = 0; i < indices.length; ++i) {
            indices[i] = validIndices.get(i);
        }
        return indices;
    }

    /**
     * Does the same for rows, ordered by y.
     */
    private static int[] validIndicesY(MatrixMapData grid) {
        List<Integer> validIndices = new ArrayList<Integer>(grid.columnCount());
        for (int i = 0; i < grid.rowCount(); ++i) {
            if (!Double.isNaN(grid.yValueAt(i))) {
                validIndices.add(i);
            }
        }
        Collections.sort(validIndices, new YValueComparator(grid));
        int[] indices = new int[validIndices.size()];
        for (int i = 0; i < indices.length; ++i) {
            indices[i] = validIndices.get(i);
        }
        return indices;
    }

    private boolean isStateFlipped() {
        return state.flipped;
    }

    /**
     * Scaling applies only in a flipped, non-vector state; getScaleFactor then returns the render
     * DPI, and 1 otherwise.
     */
    private boolean isScaled() {
        return isStateFlipped() && !state.vector;
    }

    private double getScaleFactor() {
        return isScaled() ? context.getRenderDpi() : 1;
    }

    /**
     * On AbstractVectorGraphicsIO output, the interpolation hint is switched to match smoothing for this
     * one draw and then restored. Other Graphics2D targets keep their own settings.
     */
    private static void drawScaledImage(Graphics2D g, BufferedImage image,
                                        AffineTransform affineTransform,
                                        boolean smoothing) {
        final boolean HINT = true;
        // Records whether bilinear interpolation was active so that the hint can be restored after
        // the draw.
        boolean oldHint = HINT;
        if (g instanceof AbstractVectorGraphicsIO) {
            oldHint = RenderingHints.VALUE_INTERPOLATION_BILINEAR.equals(g.getRenderingHint(RenderingHints.KEY_INTERPOLATION));
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smoothing ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        }
        g.drawImage(image, affineTransform, null);
        if (g instanceof AbstractVectorGraphicsIO) {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldHint ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        }
    }
}
