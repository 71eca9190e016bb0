/*
 * Loads the selected history formula into the formula area when the mouse is released on the
 * second click, replacing the current text; with no selection it does nothing.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HistoryDoubleClickListener extends MouseAdapter {

    final FormulaDialog outer;

    HistoryDoubleClickListener(FormulaDialog dialog) {
        outer = dialog;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.getClickCount() == 2) {
            Object formula = outer.historyList.getSelectedValue();
            if (formula != null) {
                outer.formulaArea.setText(formula.toString());
                outer.formulaArea.requestFocus();
            }
        }
    }
}
