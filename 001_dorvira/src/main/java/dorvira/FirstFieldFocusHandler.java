/*
 * Selects all text in the owner's widthField whenever the watched component gains focus, so typing
 * replaces the whole value.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FirstFieldFocusHandler extends FocusAdapter {
	final PlotDimensionsDialog owner;

	FirstFieldFocusHandler(PlotDimensionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		owner.widthField.selectAll();
	}
}
