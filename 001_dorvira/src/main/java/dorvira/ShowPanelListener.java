/*
 * Each time the action fires, asks the owner to create a fit plot from a new PanelOperation.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPanelListener implements ActionListener {

    final MainWindow2 owner;

    ShowPanelListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.createFitPlot(new PanelOperation());
    }
}
