/*
 * Restarts the field's delay timer on every key release, so the commit waits until typing pauses.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseRestarter extends KeyAdapter {
	final DelayedActionTextField textField;

	KeyReleaseRestarter(DelayedActionTextField textField) {
		this.textField = textField;
	}

	public void keyReleased(KeyEvent e) {
		textField.restartDelayTimer();
	}
}
