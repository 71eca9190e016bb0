/*
 * Listener that forwards a press to the viewer's cancelEditing, reached through the toolbar's
 * owner; the event is unused.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelEditingAction implements ActionListener {
	final PlotToolBar owner;
	CancelEditingAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.owner.getViewer().cancelEditing();
	}
}
