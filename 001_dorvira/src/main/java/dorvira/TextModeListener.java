/*
 * Converts the selected columns of the active TableView to the "text" type; when a non-table tab
 * is active, the action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextModeListener implements ActionListener {

    final MainWindow2 owner;

    TextModeListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeTab instanceof TableView) {
            ((TableView) owner.activeTab).convertSelectedColumnsTo("text");
        }
    }
}
