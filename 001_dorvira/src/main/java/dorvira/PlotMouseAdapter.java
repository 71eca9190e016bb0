package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handling for a figure panel: a plain double click opens the figure in the explorer, and a
 * right-button release shows the context menu.
 */
class PlotMouseAdapter extends MouseAdapter {
	
	final FigurePanel owner;
	
	PlotMouseAdapter(FigurePanel owner) {
		this.owner = owner;
	}
	
	// ----------------------------------------------------------------------------------------------
	// MOUSE LISTENER
	// ----------------------------------------------------------------------------------------------

	@Override
	public void mouseClicked(MouseEvent e) {
		// make a double click open the object in the explorer
		// if no ALT or CONTROL is pressed and the event is not consumed yet
		if (e.isControlDown() || e.isConsumed() || e.isAltDown())
			return;
		// Only a click count of exactly two opens the figure; a third rapid click reports three
		// and is ignored.
		if (e.getClickCount() == 2) {
			owner.frame.getOptions().openWindowFor((Object) owner.figure);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * The menu opens on a right-button release, and only if no earlier listener consumed the
	 * event.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// show the popup menu only if the event has not been consumed and the
		// right button was pressed
		if (e.getButton() != MouseEvent.BUTTON3 || e.isConsumed())
			return;
		owner.showContextMenu(e);
	}

}
