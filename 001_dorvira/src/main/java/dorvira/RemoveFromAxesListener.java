package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Remove" button and "Delete" menu item: removes the selected components from the current axes.
 */
class RemoveFromAxesListener implements ActionListener {

    final FigurePropertiesDialog owner;

    RemoveFromAxesListener(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.removeSelectedComponents();
    }

}
