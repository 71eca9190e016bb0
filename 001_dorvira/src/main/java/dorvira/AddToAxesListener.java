package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Add to Axes" button: adds the components selected in the data tree to the current axes.
 */
class AddToAxesListener implements ActionListener {

    final FigurePropertiesDialog owner;

    AddToAxesListener(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.addSelectedComponents();
    }

}
