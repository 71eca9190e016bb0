/*
 * Selects the axis at the index fixed at construction whenever the action fires; the index is not
 * range-checked here.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectPageListener implements ActionListener {
	final FigurePanel owner;
	final int index;
	
	SelectPageListener(FigurePanel owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.figure.setSelectedAxisIndex(index);
	}
}
