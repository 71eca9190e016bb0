package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveItemListener implements ActionListener {
	
	final FigurePanel owner;
	
	RemoveItemListener(FigurePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Pastes at the point last stored in owner.clickPoint.
		owner.graph.getPlotCanvas().paste(owner.clickPoint);
	}
}
