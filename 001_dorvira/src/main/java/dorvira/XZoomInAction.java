/*
 * Listener that calls xScaleZoomIn on the toolbar's active graph, and skips the call when no graph
 * is active.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XZoomInAction implements ActionListener {
	final PlotToolBar owner;
	XZoomInAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (owner.activeGraph != null) {
			owner.activeGraph.xScaleZoomIn();
		}
	}
}
