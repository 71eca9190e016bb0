package dorvira;

/**
 * A hit near a graph item of a sheet: the nearest data point of a curve with data (with its
 * index), the nearest point of a function curve, or a colour map. The distance is the squared
 * distance in pixels.
 */
public class RotateHandle extends HandleHit {
    private final PlotRenderer sheet;
    private final GraphItem item;
    private final int pointIndex;
    private final double dataX;
    private final double dataY;
    private final double distance;

    public RotateHandle(PlotRenderer sheet, BaselineFit item, int pointIndex, double distance) {
        this(sheet, item, pointIndex, item.getData().getX(pointIndex), item.getData().getY(pointIndex), distance);
    }

    public RotateHandle(PlotRenderer sheet, GraphItem item, double dataX, double dataY, double distance) {
        this(sheet, item, -1, dataX, dataY, distance);
    }

    private RotateHandle(PlotRenderer sheet, GraphItem item, int pointIndex, double dataX, double dataY,
            double distance) {
        this.sheet = sheet;
        this.item = item;
        this.pointIndex = pointIndex;
        this.dataX = dataX;
        this.dataY = dataY;
        this.distance = distance;
    }

    public PlotRenderer getSheet() {
        return sheet;
    }

    public PlotRenderer getRenderer() {
        return sheet;
    }

    public GraphItem getTarget() {
        return item;
    }

    public GraphItem getItem() {
        return item;
    }

    public GraphItem getGraphItem() {
        return item;
    }

    /**
     * The data of a curve with data points, or null for other items.
     */
    public GraphData getGraphData() {
        return item instanceof BaselineFit ? ((BaselineFit) item).getData() : null;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public double getDataX() {
        return dataX;
    }

    public double getDataY() {
        return dataY;
    }

    public double getDistance() {
        return distance;
    }
}
