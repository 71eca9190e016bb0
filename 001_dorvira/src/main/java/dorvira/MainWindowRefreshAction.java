/*
 * Asks the main window to show its secondary window; the incoming event is not examined.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MainWindowRefreshAction extends AbstractAction {
    final MainWindow2 mainWindow;
    MainWindowRefreshAction(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mainWindow.showSecondaryWindow();
    }

}
