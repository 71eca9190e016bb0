/*
 * Table cell renderer that keeps the default label rendering and then picks one of two fonts by
 * column: columns 0 and 2 get plainFont, and every other column gets symbolFont.
 */
package dorvira;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class FontSwitchingCellRenderer extends DefaultTableCellRenderer {
    final Font plainFont;
    final Font symbolFont;
 
    FontSwitchingCellRenderer(Font plainFont, Font symbolFont) {
        this.plainFont = plainFont;
        this.symbolFont = symbolFont;
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // The font is only set when the superclass returns a JLabel, which
        // DefaultTableCellRenderer, itself a JLabel, does by returning itself.
        if (c instanceof JLabel) {
            ((JLabel)c).setFont((column == 0 || column == 2) ? plainFont : symbolFont);
        }
        return c;
    }
}
