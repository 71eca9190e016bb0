/*
 * Ends the whole program with exit status 0 as soon as the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitAction implements ActionListener {
    final CalculatorPanel owner;

    ExitAction(CalculatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
