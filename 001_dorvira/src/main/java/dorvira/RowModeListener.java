/*
 * When the row mode changes, updates which range fields are enabled and clears formulaApplied,
 * since the row range no longer matches.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RowModeListener implements ActionListener {

    final FormulaDialog outer;

    RowModeListener(FormulaDialog dialog) {
        outer = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.updateRowFields();
        outer.formulaApplied = false;
    }
}
