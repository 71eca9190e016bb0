/*
 * Shows the row header menu at the mouse's screen position on a popup trigger, but only while the
 * table is editable.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the row header popup menu of an editable table view.
 */
class PopupMenuMouseAdapter extends MouseAdapter {

	PopupMenuMouseAdapter(TableView win2) {
	    this.window = win2;
	}
	/**
	 * All three mouse handlers call this because platforms differ in which mouse event is the
	 * popup trigger.
	 */
	public void showContextMenu(MouseEvent e) {
	    if(window.editable && e.isPopupTrigger() && !e.isConsumed()) {
            window.rowHeaderMenu.setLocation(e.getLocationOnScreen());
       		window.rowHeaderMenu.setVisible(true);
	    }
	}
	@Override
    public void mouseClicked(MouseEvent e) {
		showContextMenu(e);
	}
	@Override
    public void mousePressed(MouseEvent e) {
		showContextMenu(e);
	}
	@Override
    public void mouseReleased(MouseEvent e) {
		showContextMenu(e);
	}
	final TableView window;
}
