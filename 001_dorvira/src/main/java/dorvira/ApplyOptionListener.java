/*
 * Copies the integrals checkbox state into the plot's auto-fit flag, then refreshes the owning
 * window's display so the change shows.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyOptionListener implements ActionListener {

    final GraphWindow owner;

    ApplyOptionListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.plot.setAutoFit(owner.showIntegralsBox.isSelected());
        owner.refreshDisplay();
    }
}
