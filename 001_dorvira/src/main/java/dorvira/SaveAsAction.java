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
        // Delegates to confirmExit and does not inspect the event or its source.
        mainWindow.confirmExit();
    }

}
