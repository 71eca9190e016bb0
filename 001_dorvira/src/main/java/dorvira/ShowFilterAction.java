/*
 * Forwards every action event to the owning panel's insertTextColumn, always passing false, and
 * keeps only the panel reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts a text column
 */
class ShowFilterAction implements ActionListener {

    final DataTablePanel owner;

    ShowFilterAction(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.insertTextColumn(false);
    }
}
