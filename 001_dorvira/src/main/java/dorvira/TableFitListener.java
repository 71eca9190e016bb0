/*
 * For an active table, recalculates the selection through recalculateSelected; any other kind of
 * active tab is ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableFitListener implements ActionListener {
    final MainWindow2 mainWindow;

    TableFitListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab instanceof DataTablePanel) ((DataTablePanel) mainWindow.activeTab).recalculateSelected();
    }
}
