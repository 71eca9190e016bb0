/*
 * Asks the main window to show its fit-curve dialog; the incoming event is not examined.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedoAction3 extends AbstractAction {
    final MainWindow2 mainWindow;
    RedoAction3(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mainWindow.showFitCurveDialog();
    }

}
