/*
 * Starts the main window's save-as flow for the project; the incoming event is not examined.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RepeatLastAction extends AbstractAction {
    final MainWindow2 mainWindow;
    RepeatLastAction(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mainWindow.saveProjectAs();
    }

}
