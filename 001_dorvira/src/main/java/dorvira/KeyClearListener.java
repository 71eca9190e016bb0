/*
 * On any key press it receives, removes the input field's error highlight and empties the error
 * message.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyClearListener extends KeyAdapter {
    final CalculatorPanel owner;

    KeyClearListener(CalculatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        owner.inputField.clearErrorHighlight();
        owner.errorField.setText("");
    }
}
