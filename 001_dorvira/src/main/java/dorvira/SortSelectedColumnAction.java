/*
 * On each action, opens the header label editor on the lowest-index selected column, but only when
 * allowFormulaEdit is set.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortSelectedColumnAction implements ActionListener {

    final DataTablePanel owner;

    SortSelectedColumnAction(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (owner.allowFormulaEdit) {
            final int col = owner.grid.getSelectedColumn();
            // getSelectedColumn returns -1 when no column is selected; the action then does
            // nothing.
            if (col >= 0) {
                owner.headerDragHandler.startEditing(col);
            }
        }
    }
}
