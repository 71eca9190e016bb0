/*
 * Asks the owner to create a fit plot from a ConvolutionFunction named "Convolution"; the
 * correlation and deconvolution listeners differ only in the name.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConvolutionListener implements ActionListener {

    final MainWindow2 owner;

    ConvolutionListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.createFitPlot(new ConvolutionFunction("Convolution"));
    }
}
