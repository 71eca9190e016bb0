/*
 * When the toolbar's selected object is a DataTablePanel, builds a new popup from that panel's
 * fit-plot entries and shows it under the fit-plot button; for any other selection the press does
 * nothing.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class ShowContextMenuAction implements ActionListener {
	final PlotToolBar owner;
	ShowContextMenuAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.selectedObject instanceof DataTablePanel) {
			JPopupMenu menu = new JPopupMenu();
			((DataTablePanel) owner.selectedObject).buildFitPlotMenu(menu);
			menu.setInvoker(owner.fitPlotButton);
			Point point = owner.fitPlotButton.getLocationOnScreen();
			// Screen coordinates put the popup's top-left corner at the button's bottom-left edge.
			menu.setLocation(point.x, point.y + owner.fitPlotButton.getHeight());
			menu.setVisible(true);
		}
	}
}
