/*
 * Each time the action fires, asks the owner to create a fit plot from a new PhaseCorrection
 * operation.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowSettingsListener implements ActionListener {

    final MainWindow2 owner;

    ShowSettingsListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.createFitPlot(new PhaseCorrection());
    }
}
