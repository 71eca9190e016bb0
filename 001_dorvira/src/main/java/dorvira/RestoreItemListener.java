package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

/**
 * Brings the window whose button menu is open back to its normal size and selects it.
 */
class RestoreItemListener implements ActionListener {
	final DesktopPanel owner;

	RestoreItemListener(DesktopPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			owner.activeFrame.setIcon(false);
			owner.activeFrame.setMaximum(false);
			owner.activeFrame.setSelected(true);
		} catch (PropertyVetoException x) { /* ignore */ }
	}
}
