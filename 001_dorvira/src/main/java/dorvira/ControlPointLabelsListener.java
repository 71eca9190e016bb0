/*
 * Saves the curve-labels check item's state under the control_points_labels preference, then
 * redraws every plot so the new setting shows at once.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPointLabelsListener implements ActionListener {
    final MainWindow2 mainWindow;

    ControlPointLabelsListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setBoolean("control_points_labels", mainWindow.curveLabelsItem.isSelected());
        mainWindow.redrawAllPlots();
    }
}
