/*
 * Menu action that opens the owning color button's chooser dialog and ignores the event's details.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomColorListener implements ActionListener {
	final ColorButton button;
	
	CustomColorListener( final ColorButton button ) {
		super();
		this.button = button;
	}

	public void actionPerformed( ActionEvent e ) {
		button.openChooser();	
	}
	
}
