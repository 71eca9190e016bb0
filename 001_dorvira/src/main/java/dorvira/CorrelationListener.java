/*
 * Asks the owner to create a fit plot from a ConvolutionFunction named "Correlation"; only the
 * name differs from the convolution listener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CorrelationListener implements ActionListener {

    final MainWindow2 owner;

    CorrelationListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.createFitPlot(new ConvolutionFunction("Correlation"));
    }
}
