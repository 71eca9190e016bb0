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
		// Cuts the selected drawings, or the selected text of a label being edited.
		owner.graph.getPlotCanvas().cutSelection();
	}
}
