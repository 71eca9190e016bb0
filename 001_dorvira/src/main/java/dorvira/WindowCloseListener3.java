package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener3 extends WindowAdapter {
    final MainWindow2 mainWindow;

    WindowCloseListener3(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // A ContentPane receives a close request; otherwise the project closes directly with
        // false.
        if (mainWindow.frame.getContentPane() instanceof ContentPane) ((ContentPane) mainWindow.frame.getContentPane()).requestClose();
        else mainWindow.closeProject(false);
    }
}
