/*
 * Clears the history selection when the list loses focus, so no selection is left behind for the
 * Delete or Enter keys.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class HistoryFocusLostListener extends FocusAdapter {

    final FormulaDialog outer;

    HistoryFocusLostListener(FormulaDialog dialog) {
        outer = dialog;
    }

    @Override
    public void focusLost(FocusEvent e) {
        outer.historyList.clearSelection();
    }
}
