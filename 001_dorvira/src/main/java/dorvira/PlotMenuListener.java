/*
 * Refreshes the plot-processing menu each time it opens. On the first opening it fills the
 * transform submenu and places the phase-correction and transform entries. After that it enables
 * the processing items only when the active tab's data set passes hasProcessableData. It also
 * labels the X and Y transform items after the graph's source columns.
 */
package dorvira;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class PlotMenuListener implements MenuListener {
    final MainWindow2 mainWindow;

    PlotMenuListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        // Phase Correction goes under the FFT item and Transform Plot Data (X, Y) at the end, the
        // first time the menu opens.
        if (mainWindow.transformPlotMenu.getItemCount() == 0) {
            mainWindow.transformPlotMenu.add(mainWindow.transformXItem);
            mainWindow.transformPlotMenu.add(mainWindow.transformYItem);
            javax.swing.JMenu menu = (javax.swing.JMenu) e.getSource();
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) == mainWindow.fftItem) {
                    menu.insert(mainWindow.phaseCorrectionItem, i + 1);
                    break;
                }
            }
            menu.addSeparator();
            menu.add(mainWindow.transformPlotMenu);
        }
        // No active tab means no data; otherwise the tab's data set must also pass
        // hasProcessableData, and every processing item below shares this one flag.
        boolean hasData = mainWindow.activeTab != null;
        if (hasData) {
            DataSet data = mainWindow.activeTab.getDataSet();
            hasData &= mainWindow.hasProcessableData(data);
        }
        mainWindow.smoothItem.setEnabled(hasData);
        mainWindow.integrateItem.setEnabled(hasData);
        mainWindow.differentiateItem.setEnabled(hasData);
        mainWindow.fftItem.setEnabled(hasData);
        mainWindow.phaseCorrectionItem.setEnabled(hasData);
        mainWindow.convolutionItem.setEnabled(hasData);
        mainWindow.correlationItem.setEnabled(hasData);
        mainWindow.deconvolutionItem.setEnabled(hasData);
        mainWindow.histogramItem.setEnabled(hasData);
        // Transforming plot data is offered only for graphs, and only when the data check above
        // passed.
        boolean isGraph = hasData && (mainWindow.activeTab instanceof GraphWindow);
        mainWindow.transformPlotMenu.setEnabled(isGraph);
        if (isGraph) {
            FitPlot fitplot = ((GraphWindow) mainWindow.activeTab).getPlotData();
            DataColumn xColumn = fitplot.getDataSet().getXColumn();
            DataColumn yColumn = fitplot.getDataSet().getYColumn();
            mainWindow.transformXItem.setEnabled(true);
            // A negative column index gives the "index" label and disables that transform; index 0
            // instead gives a label built from DataTablePanel.columnLabel(0).
            if (xColumn.getIndex() >= 0) mainWindow.transformXItem.setText("X (Column " + DataTablePanel.columnLabel(xColumn.getIndex()) + ")...");
            else {
                mainWindow.transformXItem.setText("X (index)...");
                mainWindow.transformXItem.setEnabled(false);
            }
            mainWindow.transformYItem.setEnabled(true);
            if (yColumn.getIndex() >= 0) mainWindow.transformYItem.setText("Y (Column " + DataTablePanel.columnLabel(yColumn.getIndex()) + ")...");
            else {
                mainWindow.transformYItem.setText("Y (index)...");
                mainWindow.transformYItem.setEnabled(false);
            }
        } else {
            // Outside graphs the labels fall back to plain X and Y while the submenu itself is
            // disabled; the items' own enabled flags are left as they were.
            mainWindow.transformXItem.setText("X...");
            mainWindow.transformYItem.setText("Y...");
        }
    }

    @Override
    public void menuDeselected(MenuEvent menuevent) {
    }

    @Override
    public void menuCanceled(MenuEvent menuevent) {
    }
}
