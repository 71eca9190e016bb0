package dorvira;

import java.awt.Graphics;

import javax.swing.JDesktopPane;

class BackgroundDesktopPane extends JDesktopPane {

	final DesktopPanel owner;

	BackgroundDesktopPane( final DesktopPanel owner ) {
		super();
		this.owner = owner;
	}

	protected void paintComponent( final Graphics g ) {
		// The logo is drawn after the background and before the child frames are painted, so
		// frames cover it.
		super.paintComponent( g );
		// Draw the logo in the middle of the empty desktop
		g.drawImage( 
			Icons.logo32Image, 
			getWidth() / 2 - Icons.logo32Image.getWidth() / 2, 
			getHeight() / 2 - Icons.logo32Image.getHeight() / 2, 
			null
		);
	}
}
