/*
 * Mouse listener that passes clicks, presses and releases to the popup builder, which opens the
 * menu only for events the platform reports as popup triggers; platforms differ on which of these
 * events carries the trigger.
 */
package dorvira;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class PopupTriggerListener extends MouseAdapter {
	final JTextComponent textComponent;

	final ActionListener listener;

	PopupTriggerListener(JTextComponent textComponent,
			ActionListener listener) {
		this.textComponent = textComponent;
		this.listener = listener;
	}

	public void mouseClicked(MouseEvent e) {
		TextComponentPopup.showPopupMenu(textComponent, e, listener);
	}

	public void mousePressed(MouseEvent e) {
		TextComponentPopup.showPopupMenu(textComponent, e, listener);
	}

	public void mouseReleased(MouseEvent e) {
		TextComponentPopup.showPopupMenu(textComponent, e, listener);
	}

}
