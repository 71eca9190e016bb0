/*
 * Recomputes the owning pane's match highlight both when it gains focus and when it loses focus.
 */
package dorvira;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusRefreshListener implements FocusListener {
	final SyntaxTextPane owner;

	FocusRefreshListener(SyntaxTextPane owner) {
		this.owner = owner;
	}

	public void focusGained(FocusEvent e) {
		owner.updateMatchHighlight();
	}

	public void focusLost(FocusEvent e) {
		owner.updateMatchHighlight();
	}
}
