/*
 * Caps an entered point count at one million, then recomputes the step as (max - min) / (count -
 * 1) so the grid still spans min to max, and rebuilds the preview. For example, 0 to 1 with
 * 2000000 points becomes 1000000 points with a step of about 0.000001.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PointCountClampListener implements ActionListener {
	final CurveTableExportDialog dialog;

	PointCountClampListener(CurveTableExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (dialog.pointCountField.getValue() > 1e6) {
			dialog.pointCountField.setValue(1e6);
		}
		dialog.stepField.setValue((dialog.maxXField.getValue() - dialog.minXField
				.getValue()) / (dialog.pointCountField.getValue() - 1));
		dialog.refreshTable();
	}
}
