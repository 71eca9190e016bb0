/*
 * Cut menu action: runs Swing's standard cut action on the text component, then notifies the
 * optional extra listener with a "cut" command whose source is the component.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

final class CutActionListener implements ActionListener {
	final JTextComponent textComponent;

	final ActionListener listener;

	CutActionListener(JTextComponent textComponent, ActionListener l) {
		this.textComponent = textComponent;
		listener = l;
	}

	public void actionPerformed(ActionEvent e) {
		if (textComponent != null) {
			TransferHandler.getCutAction().actionPerformed(
					new ActionEvent(textComponent, 0, "cut"));
			if (listener != null) {
				listener.actionPerformed(
					new ActionEvent(textComponent, ActionEvent.ACTION_FIRST, "cut"));
			}
		}
	}
}
