/*
 * Closes the GreekMathDialog it holds: it hides the dialog, then disposes it so its native window
 * resources are released.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener2 implements ActionListener {
    final GreekMathDialog dialog;
    CloseDialogListener2(GreekMathDialog dialog) {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent event) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
