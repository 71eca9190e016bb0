/*
 * On a table tab, calls insertRows(true) on the active TableView; when any other kind of tab is
 * active, the action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableGraphListener implements ActionListener {

    final MainWindow2 owner;

    EnableGraphListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeTab instanceof TableView) {
            ((TableView) owner.activeTab).insertRows(true);
        }
    }
}
