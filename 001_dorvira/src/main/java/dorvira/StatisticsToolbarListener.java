/*
 * Sets the "statistics_toolbar" preference to true, then asks the owner to update its statistics
 * toolbar to match.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsToolbarListener implements ActionListener {

    final MainWindow2 owner;

    StatisticsToolbarListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setBoolProperty("statistics_toolbar", true);
        owner.updateStatisticsToolbar();
    }
}
