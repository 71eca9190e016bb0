/*
 * Opens the main window's license dialog when fired; the incoming event is not examined.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenFileAction extends AbstractAction {
    final MainWindow2 mainWindow;
    OpenFileAction(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mainWindow.showLicenseDialog();
    }

}
