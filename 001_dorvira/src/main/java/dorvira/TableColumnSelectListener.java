/*
 * When a table is active, applies the auto-recalculate check item's state to that table; with any
 * other tab, or none, nothing happens.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableColumnSelectListener implements ActionListener {
    final MainWindow2 mainWindow;

    TableColumnSelectListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab instanceof DataTablePanel) ((DataTablePanel) mainWindow.activeTab).setAutoRecalculate(mainWindow.autoRecalcItem.isSelected());
    }
}
