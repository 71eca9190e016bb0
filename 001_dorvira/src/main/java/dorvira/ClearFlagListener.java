package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Only clears formulaApplied; it closes nothing and recalculates nothing.
 */
class ClearFlagListener implements ActionListener {
    final FormulaDialog outer;

    ClearFlagListener(FormulaDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.formulaApplied = false;
    }
}
