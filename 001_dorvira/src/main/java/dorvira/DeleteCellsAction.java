/*
 * Listener that forwards a press to the viewer's deleteCells through the toolbar's owner, without
 * reading the event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteCellsAction implements ActionListener {
	final PlotToolBar owner;
	DeleteCellsAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.owner.getViewer().deleteCells();
	}
}
