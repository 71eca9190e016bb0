package dorvira;

/**
 * Maps data coordinates of a sheet to device pixels. The inner bounds are the visible data range,
 * the outer bounds the pixel rectangle the plot occupies.
 */
public interface CoordinateMapper {
    double xToPixel(double x);

    double yToPixel(double y);

    RectD getViewBounds();

    RectD getDataBounds();

    default double mapX(double x) {
        return xToPixel(x);
    }

    default double mapY(double y) {
        return yToPixel(y);
    }

    default RectD getInnerBounds() {
        return getDataBounds();
    }

    default RectD getOuterBounds() {
        return getViewBounds();
    }

    default RectD getBounds() {
        return getViewBounds();
    }
}
