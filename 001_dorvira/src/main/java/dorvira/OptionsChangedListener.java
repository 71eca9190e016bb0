/*
 * Handles the x radios and the three data checkboxes by refreshing which range fields are enabled
 * or editable, then rebuilding the preview table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsChangedListener implements ActionListener {
	final CurveTableExportDialog dialog;

	OptionsChangedListener(CurveTableExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.updateXFieldsEnabled();
		dialog.refreshTable();
	}
}
