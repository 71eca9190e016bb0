/*
 * Asks the main window to show its image preview when fired; the incoming event is not examined.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PanAction extends AbstractAction {
    final MainWindow2 mainWindow;
    PanAction(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mainWindow.showImagePreview();
    }

}
