/*
 * Shows the figure's add menu directly above the add-axes button.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class PopupMenuListener2 implements ActionListener {
	final FigurePanel owner;
	
	PopupMenuListener2(FigurePanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		JPopupMenu menu = FigurePanel.createAddMenu(owner.frame.getFrame(), owner.figure);
		menu.setInvoker(owner.addAxesButton);
		Point location = owner.addAxesButton.getLocationOnScreen();
		// Packing first makes the preferred height known, and the menu's bottom meets the button's
		// top; a button at y 500 and a menu 120 high give y 380.
		menu.pack();
		menu.setLocation(location.x, location.y - menu.getPreferredSize().height);
		menu.setVisible(true);
	}
}
