/*
 * Keeps the smallest-value field enabled only while relative integrals is checked, and sets the
 * plot's normalized flag to that same checkbox state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncEnabledListener implements ActionListener {

    final GraphWindow owner;

    SyncEnabledListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.smallestValueField.setEnabled(owner.relativeIntegralsBox.isSelected());
        owner.plot.setNormalized(owner.relativeIntegralsBox.isSelected());
    }
}
