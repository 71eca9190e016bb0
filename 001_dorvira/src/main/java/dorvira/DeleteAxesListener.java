/*
 * Delete button handler: runs an AddDeleteAxes action on the axes at the dialog's
 * selectedAxesIndex, and does nothing when the figure holds only one axes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteAxesListener implements ActionListener {

    final FigurePropertiesDialog owner;

    DeleteAxesListener(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.figure.getAxesCount() > 1) { // never delete last axes
            (new AddDeleteAxes(owner.figure, owner.figure.getAxesList()
                    .get(owner.selectedAxesIndex))).execute();
        }
    }

}
