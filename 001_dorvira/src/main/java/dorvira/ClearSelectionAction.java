/*
 * Listener that forwards a press to the viewer's clearSelection through the toolbar's owner,
 * without reading the event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectionAction implements ActionListener {
	final PlotToolBar owner;
	ClearSelectionAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.owner.getViewer().clearSelection();
	}
}
