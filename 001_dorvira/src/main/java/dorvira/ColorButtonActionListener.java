package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/** Listens for button action events */
class ColorButtonActionListener implements ActionListener {
	final ColorButton button; // the actual button
	
	ColorButtonActionListener( final ColorButton button ) {
		super();
		this.button = button;
	}

	// When the button is clicked then it just opens up the popup menu
	public void actionPerformed( ActionEvent e ) {
		JPopupMenu popup = button.createPopupMenu();		
		Point p = button.getLocationOnScreen();
		// The menu is placed just under the button, in screen coordinates, and a new menu is built
		// on every click.
		popup.setLocation( p.x, p.y + button.getHeight() );
		popup.setInvoker( button );
		popup.setVisible( true );
	}
}
