/*
 * Forwards each action event to the explorer panel's newTableHere; the event itself is not read.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener3 implements ActionListener {

	final ExplorerPanel explorer;

	ResetViewListener3(ExplorerPanel explorer) {
		this.explorer = explorer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		explorer.newTableHere();
	}
}
