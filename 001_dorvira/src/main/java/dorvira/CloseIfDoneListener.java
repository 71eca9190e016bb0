package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseIfDoneListener implements ActionListener {
    final FormulaDialog outer;

    CloseIfDoneListener(FormulaDialog o) {
        outer = o;
    }

    /**
     * Parsed as formulaApplied || (calculate() && !hasWarning); calculate() runs only when
     * formulaApplied is false.
     */
    public void actionPerformed(ActionEvent e) {
        if (outer.formulaApplied || outer.calculate() && !outer.hasWarning) {
            outer.setVisible(false);
            outer.dispose();
        }
    }
}
