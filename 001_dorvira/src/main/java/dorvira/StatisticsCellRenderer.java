/*
 * Renders the String cells of the statistics table: the first column shows the dialog's row label,
 * with a curve icon when the entries come from curves, and other columns render normally.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class StatisticsCellRenderer extends DefaultTableCellRenderer {

    final StatisticsDialog owner;

    StatisticsCellRenderer(StatisticsDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        if (column == 0) { // label column
            // The model value is replaced by rowLabels.get(row), which rebuildRows fills in entry
            // order.
            Component c = super.getTableCellRendererComponent(table, owner.rowLabels.get(row), selected, focused, row, column);
            if (c instanceof JLabel) {
                // curves is non-null only for curve entries, where each curve adds one label, so
                // curves.get(row) matches the label; otherwise the icon is cleared because the
                // renderer component is reused.
                if (owner.curves != null) {
                    ((JLabel) c).setIcon(CurveComboBox.createIcon((ChartItem) owner.curves
                            .get(row)));
                } else {
                    ((JLabel) c).setIcon(null);
                }
            }
            return c;
        } else {
            Component c = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
            return c;
        }
    }
}
