/*
 * Saves the statistics table's column widths to the preferences whenever a margin change is
 * reported, and ignores the other column model events.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class ColumnWidthListener implements TableColumnModelListener {
    final StatisticsDialog owner;

    ColumnWidthListener(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        // The dialog sets updating while it changes the structure or widths itself, so those
        // changes made by the code are not saved as if the user had chosen them.
        if (!owner.updating) {
            for (int c = 1; c < owner.statsTable.getColumnCount(); c++) {
                // Table column c shows visibleColumns entry c-1 because column 0 holds the labels;
                // with visibleColumns [3, 7], column 2's width is saved under the key for id 7.
                int id = (Integer) owner.visibleColumns.get(c - 1);
                Application.getPreferences().putInt("table_statistics_width_p" + id, owner.statsTable
                        .getColumnModel().getColumn(c).getWidth());
            }
            Application.getPreferences().putInt("table_statistics_width_pc", owner.statsTable
                    .getColumnModel().getColumn(0).getWidth());
        }
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}
