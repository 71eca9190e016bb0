/*
 * After a min x edit, keeps the point count and recomputes the step as (max - min) / (count - 1);
 * for example, 1 to 3 with 5 points gives 0.5. It then rebuilds the preview.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MinXChangedListener implements ActionListener {
	final CurveTableExportDialog dialog;

	MinXChangedListener(CurveTableExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.stepField.setValue((dialog.maxXField.getValue() - dialog.minXField
				.getValue()) / (dialog.pointCountField.getValue() - 1));
		dialog.refreshTable();
	}
}
