/*
 * Handles an active table exactly as TableRedrawListener does, calling editFormulaOfSelected; with
 * any other tab, or none, nothing is called.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableRefreshListener implements ActionListener {
    final MainWindow2 mainWindow;

    TableRefreshListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab instanceof DataTablePanel) ((DataTablePanel) mainWindow.activeTab).editFormulaOfSelected();
    }
}
