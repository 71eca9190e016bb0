/*
 * Clears the owner's altPressed flag and consumes the event when Alt is released after an
 * Alt-click.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AltKeyListener extends KeyAdapter {

	final PlotPanel2 owner;

	AltKeyListener(PlotPanel2 thisC) {
		super();
		owner = thisC;
	}

  @Override
  public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ALT && owner.altPressed) {
			e.consume();
			owner.altPressed = false;
		}

	}

}
