/*
 * Action listener that, when fired, has its owning main window deactivate the licence.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedrawListener implements ActionListener {

    final MainWindow2 owner;

    RedrawListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.deactivateLicense();
    }
}
