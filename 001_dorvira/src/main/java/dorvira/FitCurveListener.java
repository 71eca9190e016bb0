/*
 * Opens a window for the explorer tree's selected item when an action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitCurveListener implements ActionListener {

	final ExplorerPanel explorer;

	FitCurveListener(ExplorerPanel explorer) {
		this.explorer = explorer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object selectedItem = explorer.tree.getSelectedItem();
		// With nothing selected the action does nothing, so openWindowFor never receives null.
		if (selectedItem != null) {
			explorer.openWindowFor(selectedItem);
		}
	}
}
