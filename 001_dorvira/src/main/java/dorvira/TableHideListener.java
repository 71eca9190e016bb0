/*
 * For an active table, removes the formula from the selection through removeFormulaFromSelected;
 * nothing happens for any other active tab.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableHideListener implements ActionListener {
    final MainWindow2 mainWindow;

    TableHideListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab instanceof DataTablePanel) ((DataTablePanel) mainWindow.activeTab).removeFormulaFromSelected();
    }
}
