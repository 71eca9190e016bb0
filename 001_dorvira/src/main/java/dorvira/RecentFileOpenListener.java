/*
 * Click handler bound to one recent file. It asks the main window, reached through the
 * RecentFilesMenuListener that created it, to open that file as a project.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class RecentFileOpenListener implements ActionListener {
    final File file;
    final RecentFilesMenuListener menuListener;

    RecentFileOpenListener(RecentFilesMenuListener menuListener, File file) {
        super();
        this.menuListener = menuListener;
        this.file = file;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        menuListener.mainWindow.openProjectFile(file);
    }
}
