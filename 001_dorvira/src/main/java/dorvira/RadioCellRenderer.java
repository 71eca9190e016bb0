/*
 * Draws Boolean table cells as a radio button, reusing a single button for every cell. Its colours
 * follow the table's selection state, and a fixed empty border pads it inside the cell.
 */
package dorvira;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class RadioCellRenderer implements TableCellRenderer {

    private Border emptyBorder = BorderFactory.createEmptyBorder(1,4,1,4);
    private int padding = 1;
    private JRadioButton radioButton = new JRadioButton();

    public RadioCellRenderer() { }

    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        if (isSelected) {
            radioButton.setForeground(table.getSelectionForeground());
            radioButton.setBackground(table.getSelectionBackground());
        } else {
            radioButton.setForeground(table.getForeground());
            radioButton.setBackground(table.getBackground());
        }
        radioButton.setBorder(emptyBorder);
        // The value must be a non-null Boolean. In the selected-columns table it is true only on
        // the X row, so only that row shows as chosen.
        radioButton.setSelected((Boolean)(value));
        return radioButton;
    }
}
