/*
 * On focus loss, commits the field's text by firing its action when the text differs from the last
 * recorded text.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TextFieldFocusCommitListener extends FocusAdapter {
	final DelayedActionTextField textField;

	TextFieldFocusCommitListener(DelayedActionTextField textField) {
		this.textField = textField;
	}

	public void focusLost(FocusEvent e) {
		if (!(textField).lastText.equals(textField.getText()))
			textField.fireActionPerformed();
	}
}
