/*
 * Table cell renderer that shows a Color value as a solid swatch. One shared label is filled with
 * the color and framed by a one-pixel border in the table's selection or background color. Null
 * values fall back to the default text rendering.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorCellRenderer extends DefaultTableCellRenderer {
	private JLabel label = new JLabel();

	private Border unselectedBorder = null;
	private Border selectedBorder = null;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		final int borderThickness = 1;

		if (value == null) {
			return super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
		} else if (value instanceof Color) {
			label.setOpaque(true);

			label.setBackground((Color) value);

			// Each border is built once, on first use, from the table's colors at that moment, and
			// is reused for every later cell.
			if (isSelected) {
				if (selectedBorder == null) {
					selectedBorder = BorderFactory.createMatteBorder(
							borderThickness, borderThickness, borderThickness, borderThickness,
							table.getSelectionBackground());
				}
				label.setBorder(selectedBorder);
			} else {
				if (unselectedBorder == null) {
					unselectedBorder = BorderFactory.createMatteBorder(
							borderThickness, borderThickness, borderThickness, borderThickness,
							table.getBackground());
				}
				label.setBorder(unselectedBorder);
			}
		}

		return label;
	}
}
