/*
 * Forwards every action event to the owning panel's recalculateSelected and keeps only the panel
 * reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {

    final DataTablePanel owner;

    ReloadListener(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        owner.recalculateSelected();
    }
}
