/*
 * Copies the stats checkbox state into the plot's weighted flag, then refreshes the owning
 * window's display so the change shows.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyCheckListener implements ActionListener {

    final GraphWindow owner;

    ApplyCheckListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.plot.setWeighted(owner.showStatsBox.isSelected());
        owner.refreshDisplay();
    }
}
