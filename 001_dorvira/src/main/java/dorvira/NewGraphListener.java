/*
 * Opens a graph settings dialog for the active TableView, passing it the owner's document and the
 * owner itself; nothing opens when another tab type is active.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewGraphListener implements ActionListener {

    final MainWindow2 owner;

    NewGraphListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeTab instanceof TableView) {
            new GraphSettingsDialog((TableView) owner.activeTab, owner.getDocument(), owner).setVisible(true);
        }
    }
}
