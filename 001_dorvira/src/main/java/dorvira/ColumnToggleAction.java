/*
 * Handles one statistic's checkbox in the values menu: it stores the checkbox state as that
 * statistic's show preference, then has the dialog rebuild its visible column list from the
 * preferences.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class ColumnToggleAction implements ActionListener {
    final int index;
    final JCheckBoxMenuItem checkItem;
    final StatisticsDialog owner;

    ColumnToggleAction(StatisticsDialog owner, int index, JCheckBoxMenuItem checkItem) {
        this.owner = owner;
        this.index = index;
        this.checkItem = checkItem;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().putBoolean("table_statistics_show_p" + index, 
                checkItem.isSelected());
        owner.refreshColumns();
    }
}
