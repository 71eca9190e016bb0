package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowLogAction extends AbstractAction {
    final MainWindow2 mainWindow;
    ShowLogAction(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Shows the project's command history, not anything from the active tab.
        mainWindow.showToolWindow();
    }

}
