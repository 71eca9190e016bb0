/*
 * Asks the main window to show its add-curve dialog; the incoming event is not examined.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction3 extends AbstractAction {
    final MainWindow2 mainWindow;
    UndoAction3(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mainWindow.showAddCurveDialog();
    }

}
