/*
 * For an active table, takes its sheet and passes it, together with the main window, to
 * TableResizeEdit.transposeTable; no other tab kind triggers anything.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableStatisticsListener implements ActionListener {
    final MainWindow2 mainWindow;

    TableStatisticsListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab instanceof DataTablePanel) {
            Table sheet = ((DataTablePanel) mainWindow.activeTab).getSheet();
            TableResizeEdit.transposeTable(mainWindow, sheet);
        }
    }
}
