/*
 * Toggle button tied to a DocumentFrame whose tooltip appears just below the button rather than at
 * the pointer.
 */
package dorvira;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

class FrameToggleButton extends JToggleButton {
	
	final DocumentFrame owner;

	FrameToggleButton(DocumentFrame owner, String text) {
		super(text);
		this.owner = owner;
	}
	
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		Point location = ((Component) event.getSource()).getLocationOnScreen();
		// Puts the tooltip 7 pixels below the button's bottom edge and 5 pixels to the right, then
		// converts from screen to button coordinates.
		location.y += 7 + ((Component) event.getSource()).getHeight(); // height of button
		location.x += 5;
		SwingUtilities.convertPointFromScreen(location, this);
		return location;
	}
}
