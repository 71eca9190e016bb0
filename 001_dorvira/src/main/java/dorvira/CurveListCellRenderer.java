/*
 * Renders combo entries with the icon at the matching position in the icon list and, for curves,
 * the label name as text.
 */
package dorvira;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

class CurveListCellRenderer extends DefaultListCellRenderer {
	final ArrayList values;

	final ArrayList icons;

	final CurveComboBox comboBox;

	CurveListCellRenderer(CurveComboBox owner, ArrayList vals, ArrayList icns) {
		comboBox = owner;
		values = vals;
		icons = icns;
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		if (c instanceof JLabel) {
			JLabel lbl = (JLabel) c;
			// Index -1 is the closed combo's display cell, so the icon position is found by
			// looking the value up.
			if (index == -1) {
				index = values.indexOf(value);
			}
			if (index >= 0 && index < icons.size()) {
				lbl.setIcon((Icon) icons.get(index));
			} else {
				lbl.setIcon(null);
			}
			String labelText = value != null ? value.toString() : "<None>";
			if (value instanceof BaselineFit) {
				labelText = ((BaselineFit) value).getLabelName();
			}
			// An empty label falls back to a 1-based name, so the entry at index 2 shows "Curve
			// 3".
			lbl.setText(labelText.length() > 0 ? labelText
					: "Curve " + (index + 1));
		}
		return c;
	}
}
