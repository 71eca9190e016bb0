/*
 * Menu action that collapses the rows of a ProjectTree.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CollapseAllAction implements ActionListener {
	
	final ProjectTree tree;

	CollapseAllAction(ProjectTree tree) {
		this.tree = tree;
	}

	public void actionPerformed(ActionEvent e) {
		// getRowCount is read again on each pass because collapsing a row hides its descendants
		// and shrinks the count.
		for (int i = 0; i < tree.getRowCount(); i++)
    		tree.collapseRow(i);
	}
}
