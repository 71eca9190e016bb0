/*
 * Expands the explorer tree node of each plot in the document; each plot must be a Folder or the
 * cast throws.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class ShowAllListener implements ActionListener {

	final ExplorerPanel owner;

	ShowAllListener(ExplorerPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Iterator i = owner.project.getDocument().getPlots().iterator();
		while (i.hasNext())
			owner.tree.setNodeCollapsed((Folder) i.next(), false);
	}
}
