/*
 * Acts only when the active tab is a data table: takes the computation of the column selected
 * there and passes its target plot to the workspace.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Table › Evaluator › Go to Plot: shows the plot whose values the selected column's formula takes.
 */
class GotoPlotListener implements ActionListener {
    final MainWindow2 mainWindow;

    GotoPlotListener(MainWindow2 mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab instanceof DataTablePanel) {
            DataTablePanel panel = (DataTablePanel) mainWindow.activeTab;
            RecalculatingFunction formula = panel.getSheet().getSeriesAt(panel.getTable().getSelectedColumn()).getComputation();
            // Any other kind of computation, or none, leaves the action doing nothing.
            if (formula instanceof ShapeLabel) {
                mainWindow.workspace.showObject(((ShapeLabel) formula).getTargetPlot());
            }
        }
    }
}
