/*
 * When a graph is active, puts its canvas into edit mode 5 and sets the toolbar's autoSelect from
 * the shift key; with no active graph, it does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModifierToggleAction implements ActionListener {
	final PlotToolBar owner;
	ModifierToggleAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (owner.activeGraph != null) {
			owner.activeGraph.getPlotCanvas().setEditMode(5);
			// holding shift turns auto selection off
			owner.autoSelect = (e.getModifiers() & ActionEvent.SHIFT_MASK) == 0;
		}
	}
}
