/*
 * Stores the antialiasing menu item's checked state as the "antialiasing" preference, then redraws
 * all plots and tables so the change shows at once.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AntialiasingListener implements ActionListener {

    final MainWindow2 owner;

    AntialiasingListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setBoolProperty("antialiasing", owner.antialiasingItem.isSelected());
        owner.redrawAllPlotsAndTables();
    }
}
