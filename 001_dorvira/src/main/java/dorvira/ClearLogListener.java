/*
 * Clears the change log held by the Dialogs singleton, the same object that supplies recent-file
 * entries to RecentFilesMenuListener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearLogListener implements ActionListener {
    final MainWindow2 mainWindow;

    ClearLogListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Dialogs.getInstance().getChangeLog().clear();
    }
}
