package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Enter in the calculator's input: evaluates the input (or runs its command).
 */
class CalculateAction extends AbstractAction {
    final CalculatorPanel owner;

    CalculateAction(CalculatorPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.submitInput();
    }
}
