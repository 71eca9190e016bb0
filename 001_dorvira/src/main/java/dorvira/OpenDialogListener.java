/*
 * Opens a new ArrangeAxesDialog for the figure, owned by the given window, each time the action
 * fires.
 */
package dorvira;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogListener implements ActionListener {

	final Window window;
	final Figure item;

	OpenDialogListener(Window window, Figure item) {
		this.window = window;
		this.item = item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ArrangeAxesDialog dialog = new ArrangeAxesDialog(window, item);
		dialog.setVisible(true);
	}
}
