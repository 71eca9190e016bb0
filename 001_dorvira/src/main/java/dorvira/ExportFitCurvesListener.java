/*
 * Reacts to the fit-curves checkbox by recomputing which x options and fields are enabled, then
 * rebuilding the preview table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportFitCurvesListener implements ActionListener {
	final CurveTableExportDialog dialog;

	ExportFitCurvesListener(CurveTableExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.updateOptionsEnabled();
		dialog.refreshTable();
	}
}
