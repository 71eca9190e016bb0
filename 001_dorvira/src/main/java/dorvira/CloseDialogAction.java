/*
 * Named Swing action that hides the given window and then disposes it, which frees its native
 * resources; DialogEscapeBinder attaches it to Escape.
 */
package dorvira;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseDialogAction extends AbstractAction {
    final Window dialog;

    CloseDialogAction(String name, Window dialog) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
