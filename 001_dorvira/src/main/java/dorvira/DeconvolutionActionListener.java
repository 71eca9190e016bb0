/*
 * Asks the owner to create a fit plot from a ConvolutionFunction named "Deconvolution", the third
 * name used with that function type.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeconvolutionActionListener implements ActionListener {

    final MainWindow2 owner;

    DeconvolutionActionListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.createFitPlot(new ConvolutionFunction("Deconvolution"));
    }
}
