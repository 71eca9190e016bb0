/*
 * Closes all desktop windows, each through its own default close action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

/**
 * Closes every window of the desktop.
 */
class CloseAllItemListener implements ActionListener {
	final DesktopPanel owner;

	CloseAllItemListener(DesktopPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		for (JInternalFrame frame : owner.getAllFrames()) {
			// A window whose close operation is DO_NOTHING stays open.
			frame.doDefaultCloseAction();
		}
	}
}
