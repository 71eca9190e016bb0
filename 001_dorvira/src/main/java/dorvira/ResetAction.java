/*
 * Forwards every action event to the owning panel's appendColumn and keeps no state besides the
 * panel reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Appends a column
 */
class ResetAction implements ActionListener {

    final DataTablePanel owner;

    ResetAction(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.appendColumn();
    }
}
