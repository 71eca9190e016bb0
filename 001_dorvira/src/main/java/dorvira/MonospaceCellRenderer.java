/*
 * Draws table cells right-aligned in a monospaced font of the table's font size, so the digits of
 * numeric columns line up.
 */
package dorvira;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class MonospaceCellRenderer extends DefaultTableCellRenderer {

  private Font monoFont;

  final MainWindow owner;

  MonospaceCellRenderer(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
    Component component = super.
        getTableCellRendererComponent(table, value, isSelected, 
        hasFocus, row, column);
    // The text is reset from value.toString(), so a Double 12.5 shows as "12.5" whatever
    // formatting the default renderer applied.
    if (component instanceof JLabel) {
      // The font is created once, on first use, and is sized from the table font at that time.
      if (monoFont == null) {
        monoFont = new Font(Font.MONOSPACED, Font.PLAIN,
                            table.getFont().getSize());
      }
      ((JLabel)component).setFont(monoFont);
      ((JLabel)component).setHorizontalAlignment(SwingConstants.RIGHT);
      ((JLabel)component).setText(value.toString());
    }
    return component;
  }

}
