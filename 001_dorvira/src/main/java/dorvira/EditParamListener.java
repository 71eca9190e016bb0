/*
 * Handles the Join button by opening a ParamDialog for the fit, the current curve and the selected
 * table row; with no row selected it does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * User clicked "Join" button, so open a dialog pane
 */
class EditParamListener implements ActionListener {
	final CurveEditorPanel panel;

	EditParamListener(CurveEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int row = panel.table.getSelectedRow();

		if (row >= 0) {
			new ParamDialog(panel.project, panel.fit, panel.curve, row).setVisible(true);
		}
	}
}
