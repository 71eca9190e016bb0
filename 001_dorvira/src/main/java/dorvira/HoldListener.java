/*
 * Toggling Hold disables the X box while held and updates the fill color. Releasing it refreshes
 * the columns if any table event was deferred, and checking it clears earlier deferrals.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HoldListener implements ActionListener {

	final QuickPlotDialog dialog;

	HoldListener(final QuickPlotDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.xColumnBox.setEnabled(!dialog.holdCheckBox.isSelected());
		dialog.updateFillColor();
		if (!dialog.holdCheckBox.isSelected()) {
			if (dialog.holdPending) {
				dialog.refreshColumns();
			} else {
				dialog.plotPanel.refreshView();
			}
		} else {
			dialog.holdPending = false;
			dialog.plotPanel.refreshView();
		}
	}
}
