package dorvira;

import java.util.ArrayList;

/**
 * One set of axes on a plot page: its settings (position, ranges, scales, titles), the "axes"
 * drawing element that places it among the page's objects, and the graph items drawn on it.
 */
public class Axes extends DataSet {

    private GraphSettings settings;
    private ArrayList<GraphItem> items = new ArrayList<GraphItem>();
    private PlotElement2 element;
    private Plot owner;

    public Axes(PageSettings page) {
        this(new GraphSettings(page));
    }

    public Axes(GraphSettings settings) {
        setSettings(settings);
        element = Decoration.createAxes(0);
    }

    public GraphSettings getSettings() {
        return settings;
    }

    /**
     * The settings object is owned by these axes from now on, unless other axes own it already (a
     * view, such as a fit plot's window, shows the plot's own settings).
     */
    public void setSettings(GraphSettings settings) {
        this.settings = settings;
        if (settings.getParent() == null)
            settings.setParent(this);
    }

    public GraphSettings getStyle() {
        return settings;
    }

    public void setStyle(GraphSettings style) {
        setSettings(style);
    }

    public GraphSettings getPlotStyle() {
        return settings;
    }

    /** The settings are the model that views of these axes listen to. */
    public GraphSettings getModel() {
        return settings;
    }

    /** The "axes" drawing element standing for these axes among the page's objects. */
    public PlotElement2 getElement() {
        return element;
    }

    public PlotElement2 getItem() {
        return element;
    }

    public PlotElement2 getDecoration() {
        return element;
    }

    public PlotElement2 getRootElement() {
        return element;
    }

    /** Takes the element read from a saved page (see Plot.applySettingsToAxes). */
    public void addDecoration(PlotElement2 d) {
        element = d;
    }

    public void setDecoration(PlotElement2 d) {
        element = d;
    }

    /** The graph items drawn on these axes, in drawing order; the list itself, not a copy. */
    public ArrayList<GraphItem> getItems() {
        return items;
    }

    public ArrayList<GraphItem> getCurves() {
        return items;
    }

    public ArrayList<GraphItem> getGraphItems() {
        return items;
    }

    public ArrayList<GraphItem> getChartItems() {
        return items;
    }

    public ArrayList<GraphItem> getAxisItems() {
        return items;
    }

    /** The plot (figure or fit plot) these axes are on. */
    public Plot getOwner() {
        return owner;
    }

    public void setOwner(Plot owner) {
        this.owner = owner;
    }

    @Override
    public Plot getPlot() {
        return owner;
    }

    public void setPlot(Plot plot) {
        this.owner = plot;
    }

    public Plot getFigure() {
        return owner;
    }

    public Plot getCurrentPlot() {
        return owner;
    }

    @Override
    public DataSet getParent() {
        return owner;
    }

    /**
     * Replaces the items drawn on these axes (a view such as the residual plot shows another
     * plot's curves this way).
     */
    public void setRanges(ArrayList ranges) {
        items.clear();
        items.addAll(ranges);
        settings.fireChanged();
    }
}
