/*
 * Copies the explorer tree's selected nodes into the project through FigureCopier. A wait cursor
 * shows during the copy, then the default cursor and tree focus are restored.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportDataListener implements ActionListener {

	final ExplorerPanel owner;

	ImportDataListener(ExplorerPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		owner.tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		FigureCopier.copyInto(owner.project, owner.tree.getSelectedNodes());
		owner.tree.setCursor(Cursor.getDefaultCursor());
		owner.tree.requestFocusInWindow();
	}

}
