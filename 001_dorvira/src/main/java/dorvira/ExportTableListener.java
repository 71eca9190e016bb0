/*
 * Forwards a click to the dialog's exportTable, which closes the dialog only if the viewer accepts
 * the table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportTableListener implements ActionListener {
	final CurveTableExportDialog dialog;

	ExportTableListener(CurveTableExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.exportTable();
	}
}
