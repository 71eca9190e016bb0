package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides its ProcessingDialog and then disposes it, closing the dialog without calling apply as
 * OkCloseListener does.
 */
class CloseDialogListener4 implements ActionListener {
    final ProcessingDialog owner;

    CloseDialogListener4(ProcessingDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
        owner.dispose();
    }
}
