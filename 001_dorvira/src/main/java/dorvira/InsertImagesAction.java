/*
 * Listener that hands every press to the toolbar's insertImages; the event is not read.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertImagesAction implements ActionListener {
	final PlotToolBar owner;
	InsertImagesAction(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.insertImages();
	}
}
