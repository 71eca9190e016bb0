/*
 * Shows the tree's context menu at the pointer's screen position when a mouse event is the
 * platform's popup trigger.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class TreePopupListener extends MouseAdapter {
	
	final JPopupMenu menu;
	final ProjectTree tree;
	
	TreePopupListener(ProjectTree tree, JPopupMenu menu) {
		this.tree = tree;
		this.menu = menu;
	}
	
	/**
	 * The trigger arrives on press or release depending on the platform; consuming the event stops
	 * a later handler from opening the menu again.
	 */
	private void showPopup(MouseEvent e) {
		if (!e.isConsumed() && e.isPopupTrigger()) {
			e.consume();
			menu.setLocation(e.getLocationOnScreen());
			menu.setVisible(true);
		}
	}
	
	public void mouseClicked(MouseEvent e) {
		showPopup(e);
	}
	
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}
}
