package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomAction extends AbstractAction {
    final MainWindow2 mainWindow;
    ZoomAction(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Delegates to exportActive and does not inspect the event or its source.
        mainWindow.exportActive();
    }

}
