/*
 * Fills in a default last row for FormulaDialog when the field holds no usable value, then clears
 * formulaApplied.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitSumDefaultListener implements ActionListener {
    final FormulaDialog outer;

    FitSumDefaultListener(FormulaDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        double val = outer.lastRowField.getValue();

        // For example 0 with a 50-row table becomes 50; any positive value is kept as it is.
        if (Double.isNaN(val) || val <= 0) {
            outer.lastRowField.setValue(outer.column.getTable().getRowCount());
        }

        // Cleared so the dialog treats the formula as not yet applied.
        outer.formulaApplied = false;
    }
}
