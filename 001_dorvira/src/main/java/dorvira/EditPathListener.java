/*
 * Starts in-place editing of the explorer tree's selected path; with no selection the action does
 * nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class EditPathListener implements ActionListener {
	
	final ExplorerPanel owner;
	
	EditPathListener(ExplorerPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		TreePath path = owner.tree.getSelectionPath();
		if (path != null)
			owner.tree.startEditingAtPath(path);
	}
}
