package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

/**
 * Minimizes the window whose button menu is open; its button brings it back.
 */
class MinimizeItemListener implements ActionListener {
	final DesktopPanel owner;

	MinimizeItemListener(DesktopPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		try { owner.activeFrame.setIcon(true); } catch (PropertyVetoException x) { /* ignore */ }
	}
}
