/*
 * Stops the tree's root from collapsing by vetoing that event; expansion is never blocked.
 */
package dorvira;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class RootCollapseVeto implements TreeWillExpandListener {

	final ProjectTree tree;

	RootCollapseVeto(ProjectTree tree) {
		this.tree = tree;
	}

	public void treeWillExpand(TreeExpansionEvent evt) {

	}

	public void treeWillCollapse(TreeExpansionEvent evt)
			throws ExpandVetoException {
		// Compares against the current model's root, so the check still holds after refresh
		// installs a new model.
		if (tree.treeModel.getRoot()
				.equals(evt.getPath().getLastPathComponent())) {
			throw new ExpandVetoException(evt);
		}
	}
}
