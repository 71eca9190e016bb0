/*
 * Asks the main window to print its active view; the incoming event is not examined.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetViewAction3 extends AbstractAction {
    final MainWindow2 mainWindow;
    ResetViewAction3(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mainWindow.printActive();
    }

}
