/*
 * Forwards every action event to the owning panel's selectColumnsInWorkspace and keeps only the
 * panel reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoAction2 implements ActionListener {

    final DataTablePanel owner;

    UndoAction2(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        owner.selectColumnsInWorkspace();
    }
}
