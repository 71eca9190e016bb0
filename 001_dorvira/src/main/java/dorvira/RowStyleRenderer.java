/*
 * Colors number cells by their column's computation state on top of NumberCellRenderer's
 * right-aligned formatting. Selected cells get a yellow foreground when a recalculation is pending
 * and a white one otherwise, and a non-editable panel also gets its border color as background.
 * Unselected cells use the formula color on the auto-column color for pending recalculations, the
 * background color for up-to-date computed columns, and white for plain columns.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Table cell renderer that colors cells by the computation state of their column
 */
class RowStyleRenderer extends NumberCellRenderer {

    final DataTablePanel owner;

    RowStyleRenderer(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // The superclass formats the value and sets the default selection colors; everything below
        // overrides those colors.
        final Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // column is a view index, which matches the worksheet order.
        final DataColumn col = owner.worksheet.getColumn(column);
        if (isSelected) {
            if (col.hasComputation() && col.getComputation().isRecalcPending()) {
                comp.setForeground(Color.yellow);
            } else {
                comp.setForeground(Color.white);
            }

            // In an editable panel the superclass's selection background stays in place; only a
            // read-only panel swaps it.
            if (!owner.isEditable()) {
                comp.setBackground(DataTablePanel.BORDER_COLOR);
            }
        } else {
            comp.setForeground(Color.black);
            if (col.hasComputation()) {
                if (col.getComputation().isRecalcPending()) {
                    comp.setForeground(DataTablePanel.FORMULA_COLOR);
                    comp.setBackground(DataTablePanel.AUTO_COLUMN_COLOR);
                } else {
                    comp.setBackground(DataTablePanel.BACKGROUND_COLOR);
                }
            } else {
                comp.setBackground(Color.white);
            }
        }
        return comp;
    }
}
