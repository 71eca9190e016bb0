/*
 * Applies the ProcessingDialog's settings, then hides and disposes it. apply runs first so it
 * works on the dialog before it is disposed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkCloseListener implements ActionListener {
    final ProcessingDialog owner;

    OkCloseListener(ProcessingDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.apply();
        owner.setVisible(false);
        owner.dispose();
    }
}
