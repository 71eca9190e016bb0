/*
 * Opens the curve dialog on the owning main window each time the bound button or menu item fires
 * its action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {
    final MainWindow2 owner;
    
    CommandListener(MainWindow2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.openCurveDialog();
    }
}
