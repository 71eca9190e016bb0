/*
 * Shows the shortcuts dialog, building it once and caching it in the owner's extraWindow field;
 * later triggers reuse that dialog and bring it to the front.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpDialogListener implements ActionListener {

    final MainWindow2 owner;

    HelpDialogListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.extraWindow == null) {
            owner.extraWindow = new ShortcutsDialog(owner.frame);
        }
        owner.extraWindow.setVisible(true);
        owner.extraWindow.toFront();
    }
}
