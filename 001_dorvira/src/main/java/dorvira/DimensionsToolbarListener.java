/*
 * Sets the "dimensions_toolbar" preference to true, then asks the owner to update its dimensions
 * toolbar to match the new setting.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DimensionsToolbarListener implements ActionListener {

    final MainWindow2 owner;

    DimensionsToolbarListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setBoolProperty("dimensions_toolbar", true);
        owner.updateDimensionsToolbar();
    }
}
