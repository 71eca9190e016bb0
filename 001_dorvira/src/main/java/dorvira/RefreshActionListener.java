/*
 * Recalculates the formula through FormulaDialog.calculate whenever it fires, ignoring the boolean
 * result.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final FormulaDialog outer;

    RefreshActionListener(FormulaDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.calculate();
    }
}
