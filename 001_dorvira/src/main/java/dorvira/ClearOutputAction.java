/*
 * Clears the calculator panel's output area through clearOutput whenever the button or menu item
 * fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearOutputAction implements ActionListener {
    final CalculatorPanel owner;

    ClearOutputAction(CalculatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.clearOutput();
    }
}
