/*
 * Flips the "full_screen" preference, which defaults to false, keeps the menu item in step with it
 * and rebuilds every open main window so each one applies the new mode.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

class FullScreenAction extends AbstractAction {

    final MainWindow2 owner;

    FullScreenAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        boolean fullScreen = !Application.getPreferences().getBoolProperty("full_screen", false);
        owner.fullScreenItem.setSelected(fullScreen);
        Application.getPreferences().setBoolProperty("full_screen", fullScreen);
        // Other windows are rebuilt first and the owner last; the equals check skips the owner
        // inside the loop, so it is rebuilt exactly once.
        for (MainWindow2 otherWindow : (ArrayList<MainWindow2>) WindowManager.getInstance().getWindows()) {
            if (!owner.equals(otherWindow)) {
                otherWindow.rebuildFrame();
            }
        }
        owner.rebuildFrame();
    }
}
