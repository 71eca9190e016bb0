/*
 * Forwards every action event to the owning panel's cutSelection and keeps no state besides the
 * panel reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cuts the current selection
 */
class AddRowAction implements ActionListener {

    final DataTablePanel owner;

    AddRowAction(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.cutSelection();
    }
}
