/*
 * Asks the owner to create a fit plot from an IntegralDerivative operation named "Derivative"; the
 * integral listener passes "Integral" instead.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DerivativeOperationListener implements ActionListener {

    final MainWindow2 owner;

    DerivativeOperationListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.createFitPlot(new IntegralDerivative("Derivative"));
    }
}
