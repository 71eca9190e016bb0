/*
 * On each action, resets the owner window's intervals with resetIntervalsToVisible, the same call
 * ToggleTwoListener makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleFourListener implements ActionListener {

    final GraphWindow owner;

    ToggleFourListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.resetIntervalsToVisible();
    }
}
