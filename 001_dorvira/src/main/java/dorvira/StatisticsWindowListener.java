/*
 * When the statistics toolbar window closes, stores the preference as false, disposes the window
 * and clears the owner's reference to it.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StatisticsWindowListener extends WindowAdapter {

    final MainWindow2 owner;

    StatisticsWindowListener(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Application.getPreferences().setBoolProperty("statistics_toolbar", false);
        if (owner.statisticsToolbar != null) {
            owner.statisticsToolbar.dispose();
        }
        owner.statisticsToolbar = null;
    }

    /**
     * Repeats the steps of windowClosing; after that has run, the reference is null, so the window
     * is not disposed twice.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        Application.getPreferences().setBoolProperty("statistics_toolbar", false);
        if (owner.statisticsToolbar != null) {
            owner.statisticsToolbar.dispose();
        }
        owner.statisticsToolbar = null;
    }
}
