/*
 * Passes each action to the ColumnTableDialog's onOk, which hides the dialog only when the
 * required selection exists.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener3 implements ActionListener {
    final ColumnTableDialog dialog;

    OkListener3(ColumnTableDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
