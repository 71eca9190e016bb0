/*
 * On each action, resets the owner window's intervals with resetIntervalsToVisible, the same call
 * ToggleFourListener makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleTwoListener implements ActionListener {

    final GraphWindow owner;

    ToggleTwoListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.resetIntervalsToVisible();
    }
}
