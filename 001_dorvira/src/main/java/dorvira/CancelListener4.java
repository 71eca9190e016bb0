package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that passes each action to its ColumnTableDialog's onCancel, which hides the
 * dialog and clears its table and column.
 */
class CancelListener4 implements ActionListener {
    final ColumnTableDialog dialog;

    CancelListener4(ColumnTableDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
