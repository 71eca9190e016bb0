/*
 * On each action, resets the owner window's intervals with resetIntervalsToFull, the same call
 * ToggleOneListener makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleThreeListener implements ActionListener {

    final GraphWindow owner;

    ToggleThreeListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.resetIntervalsToFull();
    }
}
