/*
 * Calls insertColumns(false) on the active TableView; when the active tab is not a TableView, the
 * action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridOffListener implements ActionListener {

    final MainWindow2 owner;

    GridOffListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeTab instanceof TableView) {
            ((TableView) owner.activeTab).insertColumns(false);
        }
    }
}
