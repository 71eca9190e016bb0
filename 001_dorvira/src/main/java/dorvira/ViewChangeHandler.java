/*
 * Reacts when a view is selected. It makes the view the main window's active tab and refreshes the
 * menus and toolbars. It also remembers the plot panel of a graph or figure view, so a pending
 * text edit can be committed when the selection moves on.
 */
package dorvira;

class ViewChangeHandler implements ResultHandler {
    private PlotPanel2 plot;
    final MainWindow2 mainWindow;

    ViewChangeHandler(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void onSelect(CurvePanel view) {
        mainWindow.activeTab = view;
        mainWindow.updateMenuState();
        mainWindow.toolbar.setSelectedObject(view);
        // For a table view, the quick-view toolbar's plot panel becomes the toolbar's active
        // graph.
        if ((view instanceof DataTablePanel) && mainWindow.quickViewToolbar != null) mainWindow.toolbar.setActiveGraph(mainWindow.quickViewToolbar.getPlotPanel());
        // A text edit left open on the previously remembered plot is committed before the plot is
        // replaced by the new view's plot.
        if (plot != null) {
            plot.getPlotCanvas().commitTextEdit();
            plot = null;
        }
        // Views other than graphs and figures leave plot null, which also clears the dimensions
        // toolbar's model below.
        if (view instanceof GraphWindow) plot = ((GraphWindow) view).getPlotView();
        else if (view instanceof PlotWindow) plot = ((PlotWindow) view).selectedTable();
        mainWindow.mainToolBar.setTarget(view);
        // The optional toolbars may be null and are then skipped.
        if (mainWindow.dimensionsToolbar != null) mainWindow.dimensionsToolbar.setModel(plot != null ? plot.getPlotCanvas() : null);
        if (mainWindow.statisticsToolbar != null) mainWindow.statisticsToolbar.setSource(view);
        if (mainWindow.quickViewToolbar != null) mainWindow.quickViewToolbar.setTable((view instanceof TableView) ? (TableView) view : null);
        mainWindow.refresh();
    }
}
