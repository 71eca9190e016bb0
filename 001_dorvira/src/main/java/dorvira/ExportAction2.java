/*
 * Forwards every action event to the owning panel's clearCells and keeps no state besides the
 * panel reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the selected cells
 */
class ExportAction2 implements ActionListener {

    final DataTablePanel owner;

    ExportAction2(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        owner.clearCells();
    }
}
