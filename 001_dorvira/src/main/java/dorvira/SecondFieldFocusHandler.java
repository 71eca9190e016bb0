/*
 * Selects all text in the owner's heightField whenever the watched component gains focus, so
 * typing replaces the whole value.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SecondFieldFocusHandler extends FocusAdapter {
	final PlotDimensionsDialog owner;

	SecondFieldFocusHandler(PlotDimensionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		owner.heightField.selectAll();
	}
}
