/*
 * Sets the transparency_color preference to 0, then redraws every plot and table so the choice
 * shows at once; sibling handlers store 1 and 2.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparencyNoneListener implements ActionListener {
    final MainWindow2 mainWindow;

    TransparencyNoneListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setInt("transparency_color", 0);
        mainWindow.redrawAllPlotsAndTables();
    }
}
