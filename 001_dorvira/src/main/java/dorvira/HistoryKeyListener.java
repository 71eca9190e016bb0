/*
 * Handles keys in the history list. Delete removes every selected entry, and Enter replaces the
 * formula text with the selected entry, then consumes the event.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;

class HistoryKeyListener extends KeyAdapter {

    final FormulaDialog outer;

    HistoryKeyListener(FormulaDialog dialog) {
        outer = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            int[] idx = outer.historyList.getSelectedIndices();
            // Removes from the highest index down, so earlier removals do not shift the indexes
            // still to remove; with indexes [1, 3], removing 1 first would move 3 to 2.
            for (int i = idx.length - 1; i >= 0; i--) {
                ((DefaultListModel) outer.historyList.getModel()).remove(idx[i]);
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            Object formula = outer.historyList.getSelectedValue();
            if (formula != null) {
                outer.formulaArea.setText(formula.toString());
                outer.formulaArea.requestFocus();
            }
            e.consume();
        }
    }
}
