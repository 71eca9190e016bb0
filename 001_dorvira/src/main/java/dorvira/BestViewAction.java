/*
 * Listener that calls bestView on the toolbar's active graph, and does nothing while activeGraph
 * is null.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BestViewAction implements ActionListener {
	final PlotToolBar owner;
	BestViewAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (owner.activeGraph != null) {
			owner.activeGraph.bestView();
		}
	}
}
