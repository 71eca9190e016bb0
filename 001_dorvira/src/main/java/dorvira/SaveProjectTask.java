/*
 * Runnable that writes the project to its file through ProjectFileIO, reporting progress to the
 * stored dialog, and records the outcome in saveSucceeded.
 */
package dorvira;

import java.io.IOException;

class SaveProjectTask implements Runnable {
    final MainWindow2 mainWindow;
    final ProgressDialog project;

    SaveProjectTask(MainWindow2 mainWindow, ProgressDialog progressDialog) {
        super();
        this.mainWindow = mainWindow;
        project = progressDialog;
    }

    @Override
    public void run() {
        try {
            ProjectFileIO writer = new ProjectFileIO(mainWindow, project);
            // A false result counts as a failed save: scheduleStartup runs only on success, while
            // scheduleShutdown runs on every path, both catch blocks included.
            mainWindow.saveSucceeded = writer.saveProject(mainWindow.project.getFile());
            if (mainWindow.saveSucceeded) mainWindow.scheduleStartup();
            mainWindow.scheduleShutdown();
        } catch (IOException ioexception) {
            mainWindow.scheduleShutdown();
            // I/O failures show the file name and the exception's message; any other exception
            // gets a general message instead.
            Dialogs.showMessage("<html><b>Cannot save project '" + mainWindow.project.getFile().getName() + "':</b><br/>" + ioexception.getLocalizedMessage());
            ioexception.printStackTrace();
        } catch (Exception exception) {
            mainWindow.scheduleShutdown();
            Dialogs.showMessage("<html><b>Internal error occurred during project saving.</b><br/>Project is not saved. Sorry.");
            exception.printStackTrace();
        }
    }
}
