/*
 * Asks the calculator panel to show its calculator window each time the action fires; the event is
 * ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowCalculatorWindowAction implements ActionListener {
    final CalculatorPanel owner;

    ShowCalculatorWindowAction(CalculatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.showCalculatorWindow();
    }
}
