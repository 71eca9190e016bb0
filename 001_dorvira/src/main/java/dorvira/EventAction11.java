/*
 * Listener that passes tool number 11 and the event on to the toolbar's applyTool.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventAction11 implements ActionListener {
	final PlotToolBar owner;
	EventAction11(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.applyTool(11, e);
	}
}
