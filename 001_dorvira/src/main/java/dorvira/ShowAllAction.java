/*
 * Turns on every statistic column: it stores a true show preference for each statistic id, ticks
 * each checkbox in the values menu to match, then rebuilds the visible columns once.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;

class ShowAllAction implements ActionListener {
    final StatisticsDialog owner;

    ShowAllAction(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (Integer integer : (Set<Integer>) Statistics.getStatisticIds()) {
            int id = integer.intValue();
            Application.getPreferences().putBoolean("table_statistics_show_p" + id, true);
        }
        for (JCheckBoxMenuItem item : (ArrayList<JCheckBoxMenuItem>) owner.columnItems) {
            // setSelected fires no action event, so the per-item ColumnToggleAction handlers do
            // not each start their own rebuild.
            item.setSelected(true);
        }
        owner.refreshColumns();
    }
}
