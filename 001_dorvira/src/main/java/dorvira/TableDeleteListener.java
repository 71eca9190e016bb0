/*
 * When the active tab is a table, clears its cells through clearCells; plots, graphs or no tab
 * leave the click without effect.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableDeleteListener implements ActionListener {
    final MainWindow2 mainWindow;

    TableDeleteListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab instanceof DataTablePanel) {
            ((DataTablePanel) mainWindow.activeTab).clearCells();
        }
    }
}
