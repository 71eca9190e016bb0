/*
 * Opens the options window for the panel's figure when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddPlotListener implements ActionListener {
	final FigurePanel owner;
	
	AddPlotListener(FigurePanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.frame.getOptions().openWindowFor((Object) owner.figure);
	}
}
