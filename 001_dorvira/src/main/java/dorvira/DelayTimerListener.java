/*
 * Popup-menu listener that restarts the field's delay timer after a menu edit, but only when
 * delayed action is enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayTimerListener implements ActionListener {
	final DelayedActionTextField textField;

	DelayTimerListener(DelayedActionTextField textField) {
		this.textField = textField;
	}

	public void actionPerformed(ActionEvent e) {
		if (textField.delayTimer != null)
			textField.restartDelayTimer();
	}
}
