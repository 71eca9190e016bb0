/*
 * Closes the export dialog on click by hiding and disposing it; dispose still saves the dialog's
 * settings and window state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelDialogListener implements ActionListener {
	final CurveTableExportDialog dialog;

	CancelDialogListener(CurveTableExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// cancel
		dialog.setVisible(false);
		dialog.dispose();
	}
}
