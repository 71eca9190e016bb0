/*
 * Menu action that expands the rows of a ProjectTree.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandAllAction implements ActionListener {
	
	final ProjectTree tree;

	ExpandAllAction(ProjectTree tree) {
		this.tree = tree;
	}

	public void actionPerformed(ActionEvent e) {
		// getRowCount is read again on each pass, so rows revealed by an expansion are reached and
		// expanded too.
		for (int i = 0; i < tree.getRowCount(); i++)
    		tree.expandRow(i);
	}
}
