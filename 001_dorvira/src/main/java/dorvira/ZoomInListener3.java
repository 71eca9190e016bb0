/*
 * Forwards every action event to the explorer panel's newFolder, without reading the event itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomInListener3 implements ActionListener {

	final ExplorerPanel explorer;

	ZoomInListener3(ExplorerPanel explorer) {
		this.explorer = explorer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		explorer.newFolder();
		
	}
	
}
