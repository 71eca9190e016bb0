/*
 * Adds the current project file's absolute path to the recent files, then asks the project to
 * refresh its view.
 */
package dorvira;

class OpenProjectFolderTask implements Runnable {
    final MainWindow2 mainWindow;

    OpenProjectFolderTask(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void run() {
        Dialogs.getInstance().getChangeLog().addRecentFile(mainWindow.project.getFile().getAbsolutePath());
        mainWindow.getProject().refreshView();
    }
}
