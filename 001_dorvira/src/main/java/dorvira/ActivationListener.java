/*
 * Moves keyboard focus to the calculator panel's input each time the owning calculator dialog
 * window becomes active.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActivationListener extends WindowAdapter {
    final CalculatorDialog owner;
    
    ActivationListener(CalculatorDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void windowActivated(WindowEvent event) {
        owner.calculatorPanel.focusInput();
    }
}
