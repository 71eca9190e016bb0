/*
 * An action that always reports itself disabled and does nothing when performed.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DisabledAction extends AbstractAction {

	@Override
	public boolean isEnabled() { return false; }

	@Override
	public void actionPerformed(ActionEvent e) { }
	final TableView window;
	
	DisabledAction(TableView w) {
		window = w;
	}

}
