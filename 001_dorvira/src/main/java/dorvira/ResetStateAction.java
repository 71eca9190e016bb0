/*
 * Calls the calculator panel's resetState each time the action fires, ignoring the event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetStateAction implements ActionListener {
    final CalculatorPanel owner;

    ResetStateAction(CalculatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.resetState();
    }
}
