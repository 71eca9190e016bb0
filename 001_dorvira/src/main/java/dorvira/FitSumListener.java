/*
 * Fills in a default first row for FormulaDialog when the field is not a positive number, then
 * clears formulaApplied.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitSumListener implements ActionListener {
    final FormulaDialog outer;

    FitSumListener(FormulaDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        double val = outer.firstRowField.getValue();

        // NaN, 0 or a negative value becomes row 1.0; any positive value is kept.
        if (Double.isNaN(val) || val <= 0) {
            outer.firstRowField.setValue(1.0);
        }

        outer.formulaApplied = false;
    }
}
