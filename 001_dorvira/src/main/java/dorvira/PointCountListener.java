/*
 * Registered on the step field; it recomputes the point count through countPoints, so 0 to 1 at
 * step 0.25 gives 5, then rebuilds the preview.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PointCountListener implements ActionListener {
	final CurveTableExportDialog dialog;

	PointCountListener(CurveTableExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.pointCountField.setValue(dialog.countPoints());
		dialog.refreshTable();
	}
}
