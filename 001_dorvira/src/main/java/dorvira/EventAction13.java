/*
 * Listener that passes tool number 13 and the event on to the toolbar's applyTool.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventAction13 implements ActionListener {
	final PlotToolBar owner;
	EventAction13(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.applyTool(13, e);
	}
}
