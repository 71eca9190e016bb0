/*
 * Hides and disposes the dialog without setting its confirmed flag, so DeleteDialog.show returns
 * false.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    final DeleteDialog dialog;

    CancelListener(DeleteDialog deleteDialog) {
        this.dialog = deleteDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
