/*
 * Asks the main window to close its project, passing true; the window-closing listener makes the
 * same call with false.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener6 implements ActionListener {
    final MainWindow2 mainWindow;

    CloseDialogListener6(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mainWindow.closeProject(true);
    }
}
