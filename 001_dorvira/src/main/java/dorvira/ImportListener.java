/*
 * Forwards each action event to the explorer panel's openSelected, ignoring the event's details.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportListener implements ActionListener {

	final ExplorerPanel explorer;

	ImportListener(ExplorerPanel explorer) {
		this.explorer = explorer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {	
		explorer.openSelected();
	}
}
