/*
 * For an active table, the handler calls isFitColumnSelected on that table; plots, graphs or no
 * tab lead to no call at all.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableSortListener implements ActionListener {
    final MainWindow2 mainWindow;

    TableSortListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab instanceof DataTablePanel) ((DataTablePanel) mainWindow.activeTab).isFitColumnSelected();
    }
}
