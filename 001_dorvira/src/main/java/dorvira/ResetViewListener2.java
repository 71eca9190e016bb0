/*
 * Deletes the plot canvas's current selection when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener2 implements ActionListener {
	final FigurePanel owner;
	
	ResetViewListener2(FigurePanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.graph.getPlotCanvas().deleteSelection();
	}
}
