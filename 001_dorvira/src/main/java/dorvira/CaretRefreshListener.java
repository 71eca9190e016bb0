/*
 * Caret listener that asks the owning syntax pane to recompute its match highlight on every caret
 * movement.
 */
package dorvira;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretRefreshListener implements CaretListener {
	final SyntaxTextPane owner;

	CaretRefreshListener(SyntaxTextPane owner) {
		this.owner = owner;
	}

	public void caretUpdate(CaretEvent e) {
		owner.updateMatchHighlight();
	}
}
