/*
 * Named Swing action that ignores its event and asks the owning pane to fire its Enter handling.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegatingAction extends AbstractAction {
	final SyntaxTextPane owner;

	DelegatingAction(SyntaxTextPane owner, String name) {
		super(name);
		this.owner = owner;
	}

	@SuppressWarnings("unused")
	public void actionPerformed(ActionEvent ae) {
		owner.fireEnter();
	}
}
