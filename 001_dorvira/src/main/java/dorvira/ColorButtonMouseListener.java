package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Runs the actual color chooser when the button is double clicked */
class ColorButtonMouseListener extends MouseAdapter {
	final ColorButton button; // the button

	ColorButtonMouseListener( final ColorButton button ) {
		super();
		this.button = button;
	}

	public void mouseClicked( final MouseEvent evt ) {
		// Clicks on a disabled button are ignored, and only a click count of exactly two opens the
		// chooser, so a triple click does nothing.
		if ( button.isEnabled() && ( evt.getClickCount() == 2 ) ) {
			button.openChooser();
		}
	}	
}
