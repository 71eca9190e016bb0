package dorvira;

/**
 * A data curve: draws an XY data set (GraphData) with lines, markers, bars and error bars. Figures
 * hold one per plotted column pair; a fit plot shows its data-baseline set through one.
 */
public class BaselineFit extends CurveData2 implements GraphDataListener, DataCurve {
    private GraphData data;
    /** The x range set for the curve (a fit plot takes it on); null means the data's x range. */
    private Interval range = null;

    public BaselineFit(GraphData data) {
        super(new GraphStyle());
        setSource(data);
        refreshLabel();
    }

    /** The data set drawn by this curve. */
    public GraphData getData() {
        return data;
    }

    public GraphData getGraphData() {
        return data;
    }

    public GraphData getGraph() {
        return data;
    }

    public GraphData getDataSet() {
        return data;
    }

    @Override
    public GraphData getCurveStyle() {
        return data;
    }

    public GraphData getFitData() {
        return data;
    }

    public GraphData getInfo() {
        return data;
    }

    @Override
    public GraphData getSource() {
        return data;
    }

    /**
     * Replaces the data set (setting the same one again refreshes it) and tells the listeners.
     */
    public void setSource(GraphData source) {
        if (data != null) {
            data.removeListener(this);
        }
        data = source;
        data.addListener(this);
        data.refresh();
        fireChange(2);
    }

    public void setUpdating(boolean updating) {
        data.setUpdating(updating);
        if (!updating) {
            data.refresh();
        }
    }

    /** The label name becomes the data set's title. */
    public void refreshLabel() {
        setLabelName(data.getTitle());
    }

    @Override
    public GraphDataBase createData() {
        return data;
    }

    /** The curve's style, where its x and y shifts are kept. */
    public BasicStyle getElement() {
        return getLineStyle();
    }

    public Axes getAxes() {
        return getGroup();
    }

    @Override
    public RectD getBounds() {
        return data.getBounds();
    }

    /** The x range of the drawn points: the set range, or else the data's x bounds. */
    public Interval getRange() {
        return range != null ? range : data.getRange();
    }

    public void setBinding(Interval range) {
        this.range = range == null ? null : range.copy();
        fireChange(2);
    }

    /** A curve over other data with this curve's label and style. */
    public BaselineFit withData(GraphData other) {
        BaselineFit copy = new BaselineFit(other);
        copy.setLabel(getLabel());
        copy.getStyle().copyFrom(getStyle());
        copy.setVisible(isVisible());
        copy.range = range;
        return copy;
    }

    public DataCurve createCurve(GraphData other) {
        return withData(other);
    }

    /** A copy; with copyData the data set is copied too, otherwise it is shared. */
    public BaselineFit copy(boolean copyData) {
        return withData(copyData ? data.copy() : data);
    }

    @Override
    public BaselineFit copyWithVisibility(boolean visible) {
        // As in ColorMapCurve the flag chooses an own copy of the data; the copy keeps visibility.
        return copy(visible);
    }

    @Override
    public void onPointChanged(GraphData source, DataColumn col) {
        fireChange(2);
    }

    @Override
    public void onGraphChanged(GraphData source) {
        fireChange(2);
    }
}
