/*
 * Asks the owner to create a fit plot from an IntegralDerivative operation named "Integral"; the
 * derivative listener passes "Derivative" instead.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IntegralOperationListener implements ActionListener {

    final MainWindow2 owner;

    IntegralOperationListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.createFitPlot(new IntegralDerivative("Integral"));
    }
}
