/*
 * Listener that calls clearTableSelection on the viewer reached through the toolbar's owner;
 * nothing in the event is read.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTableSelectionAction implements ActionListener {
	final PlotToolBar owner;
	ClearTableSelectionAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.owner.getViewer().clearTableSelection();
	}
}
