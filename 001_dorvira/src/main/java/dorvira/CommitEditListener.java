package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommitEditListener implements ActionListener {
	final FigurePanel owner;
	
	CommitEditListener(FigurePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// This commits any pending edit held by the graph model.
		owner.graph.getPlotCanvas().cutSelection();
	}
}
