/*
 * A menu action that forwards to the owner's maximizeAllFrames and keeps no state beyond its
 * owner.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Maximizes every window of the desktop.
 */
class MaximizeAllItemListener implements ActionListener {
	final DesktopPanel owner;

	MaximizeAllItemListener(DesktopPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.maximizeAllFrames();
	}
}
