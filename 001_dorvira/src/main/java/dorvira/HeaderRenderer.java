/*
 * Passes every header render call unchanged to the header's default renderer. That renderer is
 * looked up again on each call, so a later change of the default takes effect.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Delegates header rendering to the default renderer of the table header
 */
class HeaderRenderer implements TableCellRenderer {

    final DataTablePanel owner;

    HeaderRenderer(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        return table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
