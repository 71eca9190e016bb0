/*
 * Forwards each action to its CurveSelectorComboBox owner. The owner first updates its selection
 * and then fires its own actions, in that order.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
    final CurveSelectorComboBox owner;

    ApplyListener(CurveSelectorComboBox owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.updateSelection();
        owner.fireActions();
    }
}
