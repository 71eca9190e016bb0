/*
 * Stacks every frame of the owner panel's desktop diagonally, first showing each frame and taking
 * it out of its iconified and maximized states.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

class CascadeAction implements ActionListener {
	final DesktopPanel owner;

	CascadeAction( final DesktopPanel owner ) {
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent e ) {
		int x = 0,y = 0;
		JInternalFrame[] frames = owner.getAllFrames();
		for( int i = frames.length-1; i>=0; i-- ) {
			frames[i].setVisible( true );
			try {
				frames[i].setIcon( false );
				frames[i].setMaximum( false );
			} catch ( PropertyVetoException x10 ) {
				/* ignore */
			}
			frames[i].setLocation( x,y );
			x += 15;
			y += 25;
			// Starts again at the top-left corner once the next frame would come within 100 pixels
			// of the right edge or 30 of the bottom. On a desktop 300 wide and tall enough, this
			// happens after 14 frames, when x reaches 210.
			if ( (x+100>owner.getWidth())
				 ||(y+30>owner.getHeight()) ) {
				x=y=0;
			}
		}
	}
}
