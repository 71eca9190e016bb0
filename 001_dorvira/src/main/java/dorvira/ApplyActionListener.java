/*
 * Action listener that, on every event, asks the owning FormulaDialog to update its description;
 * it keeps no state of its own.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {
    final FormulaDialog outer;

    ApplyActionListener(FormulaDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.updateDescription();
    }
}
