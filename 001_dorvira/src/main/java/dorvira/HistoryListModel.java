/*
 * Presents the undo history as list rows: row 0 is the starting state and row i shows history
 * state i - 1, so the size is the state count plus one. The row equal to the saved index is tagged
 * "[Saved]". reset notifies listeners that all rows changed and clears the list selection.
 */
package dorvira;

import javax.swing.AbstractListModel;

class HistoryListModel extends AbstractListModel {

    final HistoryDialog owner;

    HistoryListModel(HistoryDialog arg0) {
        owner = arg0;
    }

    public void reset() {
        fireContentsChanged(this, 0, getSize());
        owner.historyList.clearSelection();
    }

    @Override
    public int getSize() {
        return owner.history.getHistory().getStateCount() + 1;
    }

    @Override
    public Object getElementAt(int index) {
        String desc = "";

        if (index == 0) {
            desc = owner.history.getHistory().isEarliestAvailable() ? "<Earliest Available State>" : "<Project Opened>";
        } else {
            desc = owner.history.getHistory().getState(index - 1).getDescription();
        }

        if (owner.history.getHistory().getSavedIndex() == index) {
            desc += " [Saved]";
        }

        return desc;
    }
}
