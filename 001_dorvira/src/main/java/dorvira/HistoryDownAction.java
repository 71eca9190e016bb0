/*
 * Moves toward newer entries in the calculator's input history and shows the chosen entry in the
 * input field.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HistoryDownAction extends AbstractAction {
    final CalculatorPanel owner;

    HistoryDownAction(CalculatorPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // historyIndex counts back from the newest entry, and -1 means not browsing, so the action
        // does nothing then. At index 0 it stays on the newest entry.
        if (owner.history.size() > 0 && owner.historyIndex >= 0) {
            // step back if possible
            if (owner.historyIndex > 0) {
                owner.historyIndex--;
            }

            // -- update the line --
            // get rev index
            int revIndex = owner.history.size() - 1 - owner.historyIndex;
            // With 5 entries and index 1, revIndex is 5-1-1=3, the second newest entry.
            String text = (String) owner.history.get(revIndex);
            owner.inputField.setText(text);
        }
    }
}
