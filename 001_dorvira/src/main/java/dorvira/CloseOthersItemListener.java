package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

/**
 * Closes every window but the one whose button menu is open.
 */
class CloseOthersItemListener implements ActionListener {
	final DesktopPanel owner;

	CloseOthersItemListener(DesktopPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		for (JInternalFrame frame : owner.getAllFrames()) {
			if (frame != owner.activeFrame) {
				frame.doDefaultCloseAction();
			}
		}
	}
}
