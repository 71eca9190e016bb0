/*
 * Moves toward older entries in the input history and saves the current input first when browsing
 * starts.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HistoryUpAction extends AbstractAction {
    final CalculatorPanel owner;

    HistoryUpAction(CalculatorPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.history.size() > 0 && owner.historyIndex < owner.history.size()) {
            // if not in history mode
            if (owner.historyIndex == -1) {
                // On entering history mode, non-blank input is appended as the newest entry. The
                // increment moves the index from -1 to 0 so it points at that entry.
                String text = owner.inputField.getText();
                text = text.trim();
                if (text.length() > 0) {
                    owner.history.add(text);
                    // index to advance
                    owner.historyIndex++;
                }
            }

            // advance index if possible
            if (owner.historyIndex < owner.history.size() - 1) {
                // The index stops at the oldest entry, size minus 1.
                owner.historyIndex++;
            }

            // get rev index
            int revIndex = owner.history.size() - 1 - owner.historyIndex;
            // Example: with 3 entries and non-blank input, the input becomes entry 4 and the index
            // goes -1, 0, 1; revIndex 4-1-1=2 then shows the entry that was newest before.
            String text = (String) owner.history.get(revIndex);

            owner.inputField.setText(text);
        }
    }
}
