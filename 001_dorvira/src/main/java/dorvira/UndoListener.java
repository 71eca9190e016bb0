/*
 * Handles an action from the plot toolbar by calling undo on what owner.owner.getListeners()
 * returns; the event itself is not read.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoListener implements ActionListener {
	final PlotToolBar owner;
	UndoListener(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.owner.getListeners().undo();
	}
}
