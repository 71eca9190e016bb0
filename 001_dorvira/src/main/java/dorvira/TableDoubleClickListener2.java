/*
 * Opens the same ParamDialog as Join when the parameter table is double-clicked; single clicks and
 * double-clicks with no selected row are ignored.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Open join parameter dialog.
 */
class TableDoubleClickListener2 extends MouseAdapter {
	final CurveEditorPanel panel;

	TableDoubleClickListener2(CurveEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			int row = panel.table.getSelectedRow();

			if (row >= 0) {
				new ParamDialog(panel.project, panel.fit, panel.curve, row).setVisible(true);
			}
		}
	}
}
