package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

/**
 * Closes the window whose button menu is open, or else the selected window.
 */
class CloseItemListener implements ActionListener {
	final DesktopPanel owner;

	CloseItemListener(DesktopPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		JInternalFrame frame = owner.activeFrame != null ? owner.activeFrame : owner.getDesktop().getSelectedFrame();
		if (frame != null) {
			frame.doDefaultCloseAction();
		}
	}
}
