package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens for selection of predefined colors in the drop down menu */
class SwatchColorListener implements ActionListener {
	final Color color;
	final ColorButton button;
	
	SwatchColorListener( final ColorButton button, final Color col ) {
		super();
		this.button = button;
		this.color = col;
	}
	public void actionPerformed( ActionEvent e )	{
		// The color is fixed when the listener is created, with one listener per swatch menu item.
		button.setColorInternal( color );
	}
}
