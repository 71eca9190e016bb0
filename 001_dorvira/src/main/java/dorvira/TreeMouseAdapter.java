package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Builds the context menu and handles double-click opening for the explorer tree.
 */
class TreeMouseAdapter extends MouseAdapter {
	final ExplorerPanel owner;

	TreeMouseAdapter(ExplorerPanel owner) {
		this.owner = owner;
	}

	/**
	 * Called on press, release and click, since Swing reports the popup trigger on different
	 * events per platform.
	 */
	private void showPopupMenu(MouseEvent e) {
		if (!e.isPopupTrigger() || e.isConsumed())
			return;

		// select the clicked path if it is not selected yet
		TreePath selectedPath = owner.tree.getPathForLocation(e.getX(), e.getY());
		if (selectedPath != null && !owner.tree.isPathSelected(selectedPath))
			owner.tree.setSelectionPath(selectedPath);
		// Read after the clicked path is selected, so the menu choice below uses the selection
		// the menu's items act on.
		Object[] selection = owner.tree.getSelectedObjects();

		// Blank space or the project node gets the menu for creating folders, tables and figures.
		Object selectedObject = null;
		if (selectedPath != null)
			selectedObject = selectedPath.getLastPathComponent();

		// determine what kind of menu to show
		owner.popupMenu = new JPopupMenu();
		owner.popupMenu.setInvoker(owner.tree);
		if (selectedObject == null || selectedObject instanceof Project) {
			owner.popupMenu.add(owner.newFolderItem);
			owner.popupMenu.add(owner.newTableItem);
			owner.popupMenu.add(owner.newFigureItem);
			owner.popupMenu.addSeparator();
			owner.popupMenu.add(owner.expandAllItem);
			owner.popupMenu.add(owner.collapseAllItem);
		} else {

			if (selection.length == 1) {
				// display a menu for a single item
				if (selectedObject instanceof Folder) {
					owner.popupMenu.add(owner.newTableItem);
					owner.popupMenu.add(owner.importTableItem);
				} else if (selectedObject instanceof Table)
					owner.popupMenu.add(owner.openItem);
				else if (selectedObject instanceof FitPlot)
					owner.popupMenu.add(owner.openItem);
				else if (selectedObject instanceof Figure)
					owner.popupMenu.add(owner.openItem);
				owner.popupMenu.addSeparator();
				if (selectedObject instanceof Table)
					owner.popupMenu.add(owner.moveItem);
				owner.popupMenu.add(owner.renameItem);
				// show the items that use this object
				if (selectedObject instanceof Folder || selectedObject instanceof Table
						|| selectedObject instanceof FitPlot)
					owner.popupMenu.add(owner.usedInMenu);
				if (selectedObject instanceof FitPlot || selectedObject instanceof Figure)
					owner.popupMenu.add(owner.propertiesItem);
				if (selectedObject instanceof Table) {
					owner.popupMenu.addSeparator();
					owner.popupMenu.add(owner.exportTablesItem);
					// The shared export items change their text with the count: "Export Table..."
					// for one item and "Export Tables..." for several.
					owner.exportTablesItem.setText("Export Table...");
				} else if (selectedObject instanceof FitPlot || selectedObject instanceof Figure) {
					owner.popupMenu.addSeparator();
					owner.popupMenu.add(owner.exportImagesItem);
					owner.exportImagesItem.setText("Export Image...");
				}

				// if it is anything but a project
				if (selectedObject instanceof Folder || selectedObject instanceof Table
						|| selectedObject instanceof FitPlot || selectedObject instanceof Figure) {
					// determine the items that use this object

					owner.usedInMenu.removeAll();
					// usedInMenu is rebuilt for every single-item menu; with no child items it
					// holds only noneItem.
					if (((DataSet) selectedObject).getChildItems().isEmpty()) {
						owner.usedInMenu.add(owner.noneItem);
					} else {
						// populate the menu with all the items that use this item
						owner.populateUsedIn(owner.usedInMenu, (DataSet) selectedObject,
								owner.popupMenu);
					}

					owner.popupMenu.addSeparator();
					owner.popupMenu.add(owner.copyItem);
					owner.popupMenu.add(owner.deleteItem);
				}
			} else {
				// display a menu for multiple items
				if (selectedObject instanceof Table) {
					owner.popupMenu.add(owner.moveItem);
					owner.popupMenu.addSeparator();
					owner.popupMenu.add(owner.exportTablesItem);
					owner.popupMenu.addSeparator();
					owner.exportTablesItem.setText("Export Tables...");
				} else if (selectedObject instanceof FitPlot || selectedObject instanceof Figure) {
					owner.popupMenu.add(owner.exportImagesItem);
					owner.popupMenu.addSeparator();
					owner.exportImagesItem.setText("Export Images...");
				}

				owner.popupMenu.add(owner.copyItem);
				owner.popupMenu.add(owner.deleteItem);
			}

		}

		// Adds the tree's screen position to the tree-relative click point, giving screen
		// coordinates.
		owner.popupMenu.setLocation(owner.tree.getLocationOnScreen().x + e.getPoint().x,
				owner.tree.getLocationOnScreen().y + e.getPoint().y);
		owner.popupMenu.setVisible(true);
	}

	/**
	 * A double click opens the selection; any other click may still be a popup trigger.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// open the selected object on a double click
		if (e.getClickCount() == 2)
			owner.openSelected();
		else
			showPopupMenu(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopupMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopupMenu(e);
	}
}
