package dorvira;

import java.util.Iterator;
import java.util.List;

/**
 * Lists the registry's units by name in the same order, so a selected index maps straight back to
 * the Unit at that index.
 */
public class UnitComboBox extends NumericComboBox {
	private List units;

	public UnitComboBox() {
		units = UnitRegistry.getInstance().getUnits();

		for (Iterator it = units.iterator(); it.hasNext();) {
			Unit u = (Unit)it.next();
			addItem(u.getName());
		}

		setEditable(false);
	}

	public void setUnit(Unit unit) {
		// A unit not in the list gives index -1, which clears the selection.
		setSelectedIndex(units.indexOf(unit));
	}

	public Unit getUnit() {
		return (Unit)units.get(getSelectedIndex());
	}

}
