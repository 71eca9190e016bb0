/*
 * Records its window as Dialogs' active window whenever that window's frame gains focus. Losing
 * focus changes nothing, so the last focused window stays active.
 */
package dorvira;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker2 implements WindowFocusListener {
	
	final MainWindow2 window;
	final Dialogs owner;

	FocusTracker2( final Dialogs owner, final MainWindow2 w ) {
		this.owner = owner;
		this.window = w;
	}

	public void windowLostFocus( final WindowEvent e ) {
	} 

	public void windowGainedFocus( final WindowEvent e ) {
		owner.activeWindow = ((MainWindow2)window);
	}
}
