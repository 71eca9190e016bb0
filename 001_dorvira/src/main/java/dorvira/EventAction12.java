/*
 * Listener that passes tool number 12 and the event on to the toolbar's applyTool.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventAction12 implements ActionListener {
	final PlotToolBar owner;
	EventAction12(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.applyTool(12, e);
	}
}
