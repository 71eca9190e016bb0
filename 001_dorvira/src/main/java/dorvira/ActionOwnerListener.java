/*
 * Action listener that asks its GraphWindow to update its selection display on every action, and
 * keeps no other state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionOwnerListener implements ActionListener {

    final GraphWindow owner;

    ActionOwnerListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.updateSelectionDisplay();
    }
}
