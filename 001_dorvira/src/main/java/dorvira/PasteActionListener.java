/*
 * Paste menu action: runs Swing's standard paste action on the text component, then notifies the
 * optional extra listener with a "paste" command whose source is the component.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

final class PasteActionListener implements ActionListener {
	final JTextComponent textComponent;
	final ActionListener listener;

	PasteActionListener(JTextComponent textComponent, ActionListener l) {
		this.textComponent = textComponent;
		listener = l;
	}

	public void actionPerformed(ActionEvent e) {
		if (textComponent != null) {
			TransferHandler.getPasteAction().actionPerformed(
					new ActionEvent(textComponent, 0, "paste"));
			if (listener != null) {
				listener.actionPerformed(
						new ActionEvent(textComponent, ActionEvent.ACTION_FIRST, "paste"));
			}
		}
	}
}
