/*
 * When the window is closing, disposes the panel's calculator window and sets the panel's
 * reference to it to null.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
    final CalculatorPanel owner;

    WindowCloseHandler(CalculatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        owner.calculatorWindow.dispose();
        owner.calculatorWindow = null;
    }
}
