package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class SendToBackListener2 implements ActionListener {
	
	final FigurePanel owner;
	
	SendToBackListener2(FigurePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ArrayList representations = owner.graph.getPlotCanvas().getSelectedDrawings();
		if (representations.isEmpty())
			return;
		// if the objects are not yet in back the figure, send them all to the
		// back and preserve the old order
		CompoundCommand command = new CompoundCommand("Sending Objects to Back");
		int index = 0;
		// Walking forwards gives the first selected element slot 0 and the next slot 1, so their
		// relative order is kept at the back. Elements not among the figure's items are skipped
		// and take no slot.
		for (int i = 0; i < representations.size(); i++) {
			PlotElement representation = (PlotElement) representations.get(i);
			if (owner.figure.getItems().contains(representation.getProps())) {
				command.add(new ChangeDrawingOrder(owner.figure, representation.getProps(), index++));
			}
		}

		command.execute();
	}
}
