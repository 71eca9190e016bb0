/*
 * Forwards any action event to the explorer panel's moveSelectedTables, without reading the event
 * itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener implements ActionListener {

	final ExplorerPanel explorer;

	ExportListener(ExplorerPanel explorer) {
		this.explorer = explorer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		explorer.moveSelectedTables();
}
}
