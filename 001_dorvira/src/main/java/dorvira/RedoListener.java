/*
 * Passes each action from the plot toolbar on to the redo of its owner's listeners; the event
 * itself is never read.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoListener implements ActionListener {
	final PlotToolBar owner;
	RedoListener(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.owner.getListeners().redo();
	}
}
