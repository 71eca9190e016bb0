/*
 * Copy All menu action: places the component's entire text on the system clipboard whether or not
 * anything is selected, then notifies the optional extra listener.
 */
package dorvira;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

final class CopyAllActionListener implements ActionListener {
	final JTextComponent textComponent;
	final ActionListener listener;

	CopyAllActionListener(JTextComponent textComponent, ActionListener l) {
		this.textComponent = textComponent;
		listener = l;
	}

	public void actionPerformed(ActionEvent e) {
		if (textComponent != null) {
			final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			final StringSelection contents = new StringSelection(textComponent.getText());
			// The clipboard owner does nothing when ownership is lost, and the listener below
			// receives the same "copy" command as plain Copy.
			clipboard.setContents(contents, new NoOpClipboardOwner3(this));
			if (listener != null) {
				listener.actionPerformed(
						new ActionEvent(textComponent, ActionEvent.ACTION_FIRST, "copy"));
			}
		}
	}
}
