/*
 * Saves whether the crosshair check item is selected into the crosshair preference; unlike the
 * labels toggle, no redraw follows.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CrosshairToggleListener implements ActionListener {
    final MainWindow2 mainWindow;

    CrosshairToggleListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setBoolean("crosshair", mainWindow.crosshairItem.isSelected());
    }
}
