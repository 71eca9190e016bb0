/*
 * Opens the options window for the panel's figure when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {
	
	final FigurePanel owner;
	
	SaveListener(FigurePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.frame.getOptions().openWindowFor((Object) owner.figure);
	}
}
