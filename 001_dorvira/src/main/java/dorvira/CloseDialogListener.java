/*
 * Hides and then disposes the formula dialog when its action fires; FormulaDialog.dispose saves
 * the history and window position first.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {

    final FormulaDialog outer;

    CloseDialogListener(FormulaDialog dialog) {
        outer = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        outer.setVisible(false);
        outer.dispose();
    }
}
