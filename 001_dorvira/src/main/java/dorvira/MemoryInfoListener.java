/*
 * Runs the garbage collector on a click and reports in the status bar how much heap it freed.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MemoryInfoListener extends MouseAdapter {
    final MainWindow2 mainWindow;

    MemoryInfoListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Runtime runtime = Runtime.getRuntime();
        long l = runtime.totalMemory() - runtime.freeMemory();
        System.gc();
        long l1 = runtime.totalMemory() - runtime.freeMemory();
        // Megabytes are decimal and rounded: 150,000,000 bytes in use before and 100,400,000 after
        // give i = 100 and j = 50, so the reported before figure is i + j = 150.
        int i = (int) (l1 / 1000.0 / 1000.0 + 0.5);
        int j = (int) ((l - l1) / 1000.0 / 1000.0 + 0.5);
        mainWindow.showStatus("Garbage collector: " + j + " MB freed (heap usage before: " + (i + j) + " MB, after: " + i + " MB)");
    }
}
