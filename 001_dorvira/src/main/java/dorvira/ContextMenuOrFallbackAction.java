package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class ContextMenuOrFallbackAction implements ActionListener {
	final PlotToolBar owner;
	ContextMenuOrFallbackAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With a DataTablePanel selected, shows its figure menu below the create-figure button.
		// Otherwise a new empty figure is made.
		if (owner.selectedObject instanceof DataTablePanel) {
			JPopupMenu menu = new JPopupMenu();
			((DataTablePanel) owner.selectedObject).buildFigureMenu(MenuBuilder.createPopupBuilder(menu),
					null);
			menu.setInvoker(owner.createFigureButton);
			Point point = owner.createFigureButton.getLocationOnScreen();
			menu.setLocation(point.x, point.y + owner.fitPlotButton.getHeight());
			menu.setVisible(true);
		} else {
			owner.owner.getOptions().newFigure();
		}
	}
}
