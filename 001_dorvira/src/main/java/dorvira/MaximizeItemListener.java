package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

/**
 * Shows, maximizes and selects the window whose button menu is open.
 */
class MaximizeItemListener implements ActionListener {
	final DesktopPanel owner;

	MaximizeItemListener(DesktopPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			owner.activeFrame.setIcon(false);
			owner.activeFrame.setMaximum(true);
			owner.activeFrame.setSelected(true);
		} catch (PropertyVetoException x) { /* ignore */ }
	}
}
