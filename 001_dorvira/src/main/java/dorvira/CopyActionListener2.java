/*
 * Copy menu action: runs Swing's standard copy action on the text component, then notifies the
 * optional extra listener with a "copy" command.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

final class CopyActionListener2 implements ActionListener {
	
	final JTextComponent textComponent;
	final ActionListener listener;

	CopyActionListener2(JTextComponent textComponent, ActionListener l) {
		this.textComponent = textComponent;
		listener = l;
	}

	public void actionPerformed(ActionEvent e) {
		if (textComponent != null) {
			TransferHandler.getCopyAction().actionPerformed(
					new ActionEvent(textComponent, 0, "copy"));
			// The extra listener gets a fresh event whose source is the text component, not the
			// menu item.
			if (listener != null) {
				listener.actionPerformed(
						new ActionEvent(textComponent, ActionEvent.ACTION_FIRST, "copy"));
			}
		}
	}
}
