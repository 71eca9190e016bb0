package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the Windows menu (cascade, maximize all, close all) under the windows button.
 */
class WindowsButtonListener implements ActionListener {
	final DesktopPanel owner;

	WindowsButtonListener(DesktopPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.buttonMenu.show(owner.windowsButton, 0, owner.windowsButton.getHeight());
	}
}
