package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAllListener implements ActionListener {
	final FigurePanel owner;
	
	ClearAllListener(FigurePanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Shows all of the graph's data at once; no compound command is built here.
		owner.graph.bestView();
	}
}
