/*
 * Runnable that only asks the main window to update its title.
 */
package dorvira;

class RefreshTask3 implements Runnable {
    final MainWindow2 mainWindow;

    RefreshTask3(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void run() {
        mainWindow.updateTitle();
    }
}
