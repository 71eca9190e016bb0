/*
 * Pressing a popup entry with a single left click selects its DataSet in the explorer tree; any
 * press, whatever its button or click count, hides the popup.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class MenuItemMouseListener extends MouseAdapter {
	
	final ExplorerPanel owner;
	final DataSet item;
	final JPopupMenu menu;
	
	MenuItemMouseListener(ExplorerPanel owner, DataSet item, JPopupMenu menu) {
		this.owner = owner;
		this.item = item;
		this.menu = menu;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
			owner.selectInTree(item);
		}
		menu.setVisible(false);
	}
}
