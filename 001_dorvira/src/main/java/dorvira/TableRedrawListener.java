/*
 * For an active table, opens formula editing for the selection through editFormulaOfSelected;
 * other tabs leave the action without effect.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableRedrawListener implements ActionListener {
    final MainWindow2 mainWindow;

    TableRedrawListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab instanceof DataTablePanel) ((DataTablePanel) mainWindow.activeTab).editFormulaOfSelected();
    }
}
