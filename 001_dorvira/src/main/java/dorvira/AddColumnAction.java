/*
 * Listener that asks the viewer, reached through the toolbar's owner, to add a column; the event
 * itself is never read.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddColumnAction implements ActionListener {
	final PlotToolBar owner;
	AddColumnAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.owner.getViewer().addColumn();
	}
}
