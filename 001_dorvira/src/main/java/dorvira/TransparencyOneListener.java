/*
 * Stores 1 in the transparency_color preference and redraws all plots and tables; it differs from
 * its two sibling handlers only in that value.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparencyOneListener implements ActionListener {
    final MainWindow2 mainWindow;

    TransparencyOneListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setInt("transparency_color", 1);
        mainWindow.redrawAllPlotsAndTables();
    }
}
