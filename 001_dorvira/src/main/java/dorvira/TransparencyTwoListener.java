/*
 * Writes 2 to the transparency_color preference, then redraws all plots and tables so every open
 * view picks up the new choice.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparencyTwoListener implements ActionListener {
    final MainWindow2 mainWindow;

    TransparencyTwoListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setInt("transparency_color", 2);
        mainWindow.redrawAllPlotsAndTables();
    }
}
