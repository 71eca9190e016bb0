/*
 * Forwards every action event to the explorer panel's newFigure, without reading the event itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomOutListener3 implements ActionListener {

	final ExplorerPanel explorer;

	ZoomOutListener3(ExplorerPanel explorer) {
		this.explorer = explorer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		explorer.newFigure();
		
	}
}
