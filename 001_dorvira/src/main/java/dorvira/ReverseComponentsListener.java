/*
 * Runs ReverseAxesComponentsAction on the dialog's figure for the selected axes, skipping the
 * action entirely when that axes has no curves.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReverseComponentsListener implements ActionListener {

    final FigurePropertiesDialog owner;

    ReverseComponentsListener(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.figure.getCurves(owner.selectedAxesIndex).size() > 0) {
            new ReverseAxesComponentsAction(
                    owner.figure, owner.selectedAxesIndex).execute();
        }
    }

}
