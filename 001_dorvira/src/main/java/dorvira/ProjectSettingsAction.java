/*
 * Opens the import wizard through ImportWizard.showDeferred, passing the main window and its
 * currently selected project.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ProjectSettingsAction extends AbstractAction {
    final MainWindow2 mainWindow;
    ProjectSettingsAction(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImportWizard.showDeferred(mainWindow, mainWindow.getSelectedProject());
    }

}
