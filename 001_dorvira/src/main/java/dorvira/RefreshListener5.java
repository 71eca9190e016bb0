/*
 * Copies the plot canvas's current selection when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener5 implements ActionListener {
	final FigurePanel owner;
	
	RefreshListener5(FigurePanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.graph.getPlotCanvas().copySelection();
	}
}
