/*
 * Hides every statistic column: it stores a false show preference for each statistic id, unticks
 * each values menu checkbox, then rebuilds the visible columns once, leaving only the label
 * column.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;

class ShowNoneAction implements ActionListener {
    final StatisticsDialog owner;

    ShowNoneAction(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (Integer integer : (Set<Integer>) Statistics.getStatisticIds()) {
            int id = integer.intValue();
            Application.getPreferences().putBoolean("table_statistics_show_p" + id, false);
        }
        for (JCheckBoxMenuItem item : (ArrayList<JCheckBoxMenuItem>) owner.columnItems) {
            // setSelected fires no action event, so ColumnToggleAction does not run for each item.
            item.setSelected(false);
        }
        owner.refreshColumns();
    }
}
