package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectionListener implements ActionListener {
    final MainWindow2 mainWindow;

    ClearSelectionListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Acts only on the active tab: a table gets pasteSelection, while a plot or graph pastes
        // objects onto its canvas at the default place. Other tabs are ignored.
        if (mainWindow.activeTab instanceof DataTablePanel) {
            ((DataTablePanel) mainWindow.activeTab).pasteSelection();
        } else if (mainWindow.activeTab instanceof PlotWindow) {
            ((PlotWindow) mainWindow.activeTab).selectedTable().getPlotCanvas().paste((Point) null);
        } else if (mainWindow.activeTab instanceof GraphWindow) {
            ((GraphWindow) mainWindow.activeTab).getPlotView().getPlotCanvas().paste((Point) null);
        }
    }
}
