/*
 * Opens the options window for whatever object the panel has selected, with no type check.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowObjectListener implements ActionListener {
	
	final FigurePanel owner;
	
	ShowObjectListener(FigurePanel parent) {
		this.owner = parent;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.frame.getOptions().openWindowFor(owner.selectedObject);
	}
}
