/*
 * On each action, resets the owner window's intervals with resetIntervalsToFull, as
 * ToggleThreeListener also does.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleOneListener implements ActionListener {

    final GraphWindow owner;

    ToggleOneListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.resetIntervalsToFull();
    }
}
