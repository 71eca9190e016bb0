/*
 * Saves the denote-point check item's state under the stick preference; unlike the control-point
 * labels toggle, no redraw follows.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StickToggleListener implements ActionListener {
    final MainWindow2 mainWindow;

    StickToggleListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setBoolean("stick", mainWindow.denotePointItem.isSelected());
    }
}
