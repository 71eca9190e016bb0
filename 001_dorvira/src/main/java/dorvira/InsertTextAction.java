/*
 * Inserts the last calculation result into the input field at the caret position.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class InsertTextAction extends AbstractAction {
    final CalculatorPanel owner;

    InsertTextAction(CalculatorPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int p = owner.inputField.getCaretPosition();
        String text = owner.inputField.getText();
        // Setting the text replaces the whole field, so the caret is placed afterwards just past
        // the inserted result: caret 4 and a result of length 3 leave it at 7.
        text = text.substring(0, p) + owner.lastResult + text.substring(p);
        owner.inputField.setText(text);
        owner.inputField.setCaretPosition(p + owner.lastResult.length());
    }
}
