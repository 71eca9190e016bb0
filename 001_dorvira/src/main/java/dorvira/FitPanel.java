package dorvira;

/**
 * The window of a fit plot as the menus, toolbars and dialogs see it: the plot with its residual
 * view, and the fit controls. GraphWindow is its implementation.
 */
public interface FitPanel {

    FitPlot getPlotData();

    /** The fit plot shown, as the statistics dialog asks for it. */
    default FitPlot getFit() {
        return getPlotData();
    }

    PlotPanel getPlotCanvas();

    PlotPanel2 getPlotView();

    void refreshPlot();

    void setUpdatesSuspended(boolean suspend);
}
