package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChooserListener implements ActionListener {
	final ColorButton button;
	
	ColorChooserListener( final ColorButton button ) {
		super();
		this.button = button;
	}
	
	public void actionPerformed( ActionEvent e ) {
		// When the user selects a custom color from the chooser
		Color col = ColorButton.sharedChooser.getColor();
		if ( col != null ) {
			// Put the new color into the color component of the button
			button.color = new Color( col.getRed(), col.getGreen(), col.getBlue(), 255 );
			// An opaque pick leaves the previous alpha unchanged, so choosing a plain color does
			// not reset the opacity already set.
			if ( col.getAlpha() != 255 ) {
				// If the selected color has an alpha component then use it				
				button.alpha = col.getAlpha();
			}
			button.refreshIcon();
			button.fireColorChanged();
		}
	}
}
