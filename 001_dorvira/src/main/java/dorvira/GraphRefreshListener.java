/*
 * Has the active TableView run selectColumnsInWorkspace; nothing happens unless a table tab is
 * active.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphRefreshListener implements ActionListener {

    final MainWindow2 owner;

    GraphRefreshListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeTab instanceof TableView) {
            ((TableView) owner.activeTab).selectColumnsInWorkspace();
        }
    }
}
