/*
 * Listener that calls the toolbar's applyToolSelection on every press and ignores the event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction3 implements ActionListener {
	final PlotToolBar owner;
	RefreshAction3(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.applyToolSelection();
	}
}
