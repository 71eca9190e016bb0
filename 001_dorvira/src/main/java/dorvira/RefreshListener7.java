/*
 * Action listener that, when fired, asks its owning main window to show the about dialog.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener7 implements ActionListener {

    final MainWindow2 owner;

    RefreshListener7(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showAboutDialog();
    }
}
