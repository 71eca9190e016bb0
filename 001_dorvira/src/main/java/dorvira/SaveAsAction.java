package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAsAction extends AbstractAction {
    final MainWindow2 mainWindow;
    SaveAsAction(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Exits once every window agreed to close; confirmExit has already prepared the exit.
        if (mainWindow.confirmExit()) {
            System.exit(0);
        }
    }

}
