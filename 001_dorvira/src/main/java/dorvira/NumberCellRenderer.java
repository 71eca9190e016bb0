/*
 * Right-aligned, opaque cell renderer that formats Double values with the application's default
 * number format.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows all content right-aligned
 */
public class NumberCellRenderer extends DefaultTableCellRenderer {

    public NumberCellRenderer() {
        super();
        // Opaque so the background colors set by subclasses such as RowStyleRenderer are painted.
        setHorizontalAlignment(RIGHT);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Anything that is not a Double, including null and text, renders as an empty string.
        final String r = value != null && value instanceof Double ? NumberFormats.getDefault().format(((Double) value).doubleValue()) : "";
        return super.getTableCellRendererComponent(table, r, isSelected, hasFocus, row, column);
    }
}
