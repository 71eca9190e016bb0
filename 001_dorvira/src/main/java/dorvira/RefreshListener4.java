/*
 * Forwards every action event to the owning panel's removeFormulaFromSelected and keeps only the
 * panel reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener4 implements ActionListener {

    final DataTablePanel owner;

    RefreshListener4(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        owner.removeFormulaFromSelected();
    }
}
