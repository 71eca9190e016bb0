/*
 * Handles the Confirm button: marks the dialog confirmed, passes the checkbox state to the
 * deleter, then hides and disposes the dialog so DeleteDialog.show returns true.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmDeleteListener implements ActionListener {
    final DeleteDialog dialog;

    ConfirmDeleteListener(DeleteDialog deleteDialog) {
        this.dialog = deleteDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.confirmed = true;
        dialog.document.setDeleteEmptyGraphs(dialog.deleteFiguresCheckBox.isSelected());
        dialog.setVisible(false);
        dialog.dispose();
    }
}
