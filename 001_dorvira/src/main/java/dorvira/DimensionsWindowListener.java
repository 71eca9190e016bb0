/*
 * When the dimensions toolbar window closes, unchecks it on the main toolbar, stores the
 * preference as false, disposes the window and clears the owner's reference to it.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DimensionsWindowListener extends WindowAdapter {

    final MainWindow2 owner;

    DimensionsWindowListener(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.toolbar.setDimensionsVisible(false);
        Application.getPreferences().setBoolProperty("dimensions_toolbar", false);
        if (owner.dimensionsToolbar != null) {
            owner.dimensionsToolbar.dispose();
        }
        owner.dimensionsToolbar = null;
    }

    /**
     * Repeats the closing cleanup; once windowClosing has cleared the reference, the null check
     * keeps the window from being disposed a second time.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        owner.toolbar.setDimensionsVisible(false);
        Application.getPreferences().setBoolProperty("dimensions_toolbar", false);
        if (owner.dimensionsToolbar != null) {
            owner.dimensionsToolbar.dispose();
        }
        owner.dimensionsToolbar = null;
    }
}
