/*
 * Deletes the plot canvas's current selection when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTableListener implements ActionListener {
	final FigurePanel owner;
	
	RefreshTableListener(FigurePanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.graph.getPlotCanvas().deleteSelection();
	}

}
