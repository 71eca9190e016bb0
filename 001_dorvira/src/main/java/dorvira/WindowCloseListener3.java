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
        // An image preview is left first; otherwise the project closes directly with
        // false.
        if (mainWindow.frame.getContentPane() instanceof ImagePreviewPanel) ((ImagePreviewPanel) mainWindow.frame.getContentPane()).exitPreview();
        else mainWindow.closeProject(false);
    }
}
