/*
 * Swing action that the fitting series dialog binds to the Escape key; firing it runs the dialog's
 * confirmExit check instead of closing the window directly.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction3 extends AbstractAction {
    final FittingSeriesDialog dialog;

    CloseDialogAction3(FittingSeriesDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        dialog.confirmExit();
    }
}
