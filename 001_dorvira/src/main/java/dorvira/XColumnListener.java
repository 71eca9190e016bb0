/*
 * Rebuilds the curves when the X column changes, except for the events fired while refreshColumns
 * refills the box.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XColumnListener implements ActionListener {

	final QuickPlotDialog dialog;

	XColumnListener(final QuickPlotDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		if (!dialog.updatingColumns) {
			dialog.rebuildPlotItems();
		}
	}
}
