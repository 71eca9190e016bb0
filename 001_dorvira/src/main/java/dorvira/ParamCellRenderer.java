/*
 * Colours the text cells of the parameter table. A parameter with more than one binding is drawn
 * blue, or yellow when selected; any other parameter is drawn black, or white when selected.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renders cells for a table
 */
class ParamCellRenderer extends DefaultTableCellRenderer {
	final ParamTable table;

	ParamCellRenderer(ParamTable table) {
		this.table = table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean foc, int r, int c) {
		// The base renderer sets the text, background and font first; only the foreground is
		// changed afterwards.
		Component comp = super.getTableCellRendererComponent(t, value, sel, foc, r, c);

		if (table.dataSet.getParameters()[r].getBindings().size() > 1) {
			if (sel) {
				comp.setForeground(Color.yellow);
			} else {
				comp.setForeground(Color.blue);
			}
		} else {
			if (sel) {
				comp.setForeground(Color.white);
			} else {
				comp.setForeground(Color.black);
			}
		}

		return comp;
	}
}
