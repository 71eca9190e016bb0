package dorvira;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only model of the statistics dialog: one row per statistics entry, the label column first,
 * then one column per visible statistic. Counts and row positions are shown as whole numbers.
 */
class StatisticsTableModel extends DefaultTableModel {
    final StatisticsDialog owner;

    StatisticsTableModel(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public int getRowCount() {
        // Called by the superclass constructor before owner is set.
        return owner == null ? 0 : owner.columns.length;
    }

    @Override
    public int getColumnCount() {
        return owner == null ? 0 : owner.visibleColumns.size() + 1;
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0)
            return owner.groupLabel;
        return Statistics.getStatisticName((Integer) owner.visibleColumns.get(column - 1));
    }

    @Override
    public Class getColumnClass(int column) {
        return column == 0 ? String.class : Double.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (column == 0)
            return owner.rowLabels.get(row);
        int id = ((Integer) owner.visibleColumns.get(column - 1)).intValue();
        double value = owner.columns[row].getStatistic(id);
        if (Double.isNaN(value))
            return null;
        if (id == Statistics.POINTS || id == Statistics.MISSING_POINTS || id == Statistics.MIN_ROW || id == Statistics.MAX_ROW)
            return Double.valueOf(Math.round(value));
        return Double.valueOf(value);
    }
}
