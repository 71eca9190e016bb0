/*
 * Shows the source of the panel's selected object when it is a Curve; any other selection is
 * ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSourceListener implements ActionListener {
	
	final FigurePanel owner;
	
	OpenSourceListener(FigurePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.selectedObject instanceof Curve) {
			owner.frame.getOptions().showObject(((Curve) owner.selectedObject).getSource());
		}
	}
}
