/*
 * Forwards every action event to the owning panel's copySelection and keeps no state besides the
 * panel reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the current selection
 */
class ClearAction implements ActionListener {

    final DataTablePanel owner;

    ClearAction(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.copySelection();
    }
}
