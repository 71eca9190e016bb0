/*
 * Cancel button listener that routes to GuessPeaksDialog.closeDialog, which removes the guessed
 * result before hiding and disposing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener2 implements ActionListener {
    final GuessPeaksDialog outer;

    CancelListener2(GuessPeaksDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.closeDialog();
    }
}
