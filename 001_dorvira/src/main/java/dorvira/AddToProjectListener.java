/*
 * Forwards a click to the export dialog's addToProject, which closes the dialog and adds the built
 * table to the project.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddToProjectListener implements ActionListener {
	final CurveTableExportDialog dialog;

	AddToProjectListener(CurveTableExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.addToProject();
	}
}
