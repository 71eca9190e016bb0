/*
 * When the quick view window closes, stores the preference as false, disposes the window, clears
 * the owner's reference and reselects the active tab on the main toolbar.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class QuickViewWindowListener extends WindowAdapter {

    final MainWindow2 owner;

    QuickViewWindowListener(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Application.getPreferences().setBoolProperty("quick_view_toolbar", false);
        if (owner.quickViewToolbar != null) {
            owner.quickViewToolbar.dispose();
        }
        owner.quickViewToolbar = null;
        owner.toolbar.setSelectedObject(owner.activeTab);
    }

    /**
     * Repeats the steps of windowClosing; once that has run, the reference is null, so the window
     * is not disposed a second time.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        Application.getPreferences().setBoolProperty("quick_view_toolbar", false);
        if (owner.quickViewToolbar != null) {
            owner.quickViewToolbar.dispose();
        }
        owner.quickViewToolbar = null;
        owner.toolbar.setSelectedObject(owner.activeTab);
    }
}
