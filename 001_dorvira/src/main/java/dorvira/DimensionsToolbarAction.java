/*
 * Listener that keeps a boolean preference in step with the toolbar's dimensions toggle and then
 * calls changed on the viewer.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DimensionsToolbarAction implements ActionListener {
	final PlotToolBar owner;
	DimensionsToolbarAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PlotProperties prefs = Application.getPreferences();
		// Stores the toggle state under "dimensions_toolbar", then notifies
		// the viewer.
		prefs.putBoolean("dimensions_toolbar", owner.dimensionsToggle.isSelected());
		owner.owner.getViewer().changed();
	}
}
