/*
 * Forwards every action event to the owning panel's pasteSelection and keeps no state besides the
 * panel reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pastes into the current selection
 */
class SaveAction2 implements ActionListener {

    final DataTablePanel owner;

    SaveAction2(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.pasteSelection();
    }
}
