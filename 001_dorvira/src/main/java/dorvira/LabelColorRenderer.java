/*
 * Wraps another cell renderer and recolors its output: cells in columns with a computation get the
 * formula color, and all others get black. Only components that are JLabels are recolored;
 * anything else is returned as the delegate made it.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows formula columns in the formula color
 */
class LabelColorRenderer extends DefaultTableCellRenderer {

    /**
     * Does the actual rendering; this class only adjusts the foreground of its result.
     */
    final TableCellRenderer delegate;

    final DataTablePanel owner;

    LabelColorRenderer(final DataTablePanel owner, final TableCellRenderer delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        // The foreground is set on every call, not only for formula columns, because a renderer
        // component may be reused across cells and would otherwise keep the previous cell's color.
        final Component comp = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (comp instanceof JLabel) {
            // column is a view index; it can index the worksheet directly because column moves
            // reorder the worksheet to match the view.
            if (owner.worksheet.getColumn(column).hasComputation()) {
                ((JLabel) comp).setForeground(DataTablePanel.FORMULA_COLOR);
            } else {
                ((JLabel) comp).setForeground(Color.black);
            }
        }
        return comp;
    }
}
