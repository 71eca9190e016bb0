/*
 * Series source over a list of data sets: the count and names come straight from the list, and
 * getSeries builds a view for one item on demand. Only the most recently built view is kept, and
 * it is reset before the next one is built or when clear is called.
 */
package dorvira;

import java.util.ArrayList;

class ViewTabProvider implements SeriesSource {

    private CurvePanel currentView;
    final ArrayList items;
    final MainWindow2 owner;

    ViewTabProvider(MainWindow2 owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
        currentView = null;
    }

    public int getSeriesCount() {
        return items.size();
    }

    /**
     * A FitPlot gives its FitPanel canvas and a Figure its figure panel's canvas; any other
     * type returns null.
     */
    public PlotPanel getSeries(int index) {
        // The previous view is reset before a new one is built; for example, asking for index 1
        // after index 0 resets the view built for index 0. This also happens when the new item
        // turns out to be neither type.
        if (currentView != null) {
            currentView.reset();
        }
        DataSet item = (DataSet) items.get(index);
        if (item instanceof FitPlot) {
            GraphWindow graphView = new GraphWindow(owner, (FitPlot) item);
            currentView = graphView;
            return graphView.getPlotCanvas();
        } else if (item instanceof Figure) {
            FigurePanel figurePanel = new FigurePanel(owner, (Figure) item);
            currentView = figurePanel;
            return figurePanel.getGraph().getPlotCanvas();
        } else {
            return null;
        }
    }

    public String getSeriesName(int index) {
        return ((DataSet) items.get(index)).getName();
    }

    public void clear() {
        if (currentView != null) {
            currentView.reset();
        }
    }
}
