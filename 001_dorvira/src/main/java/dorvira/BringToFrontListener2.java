package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class BringToFrontListener2 implements ActionListener {

	final FigurePanel owner;

	BringToFrontListener2(FigurePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ArrayList representations = owner.graph.getPlotCanvas().getSelectedDrawings();
		if (representations.isEmpty())
			return;
		// if the objects are not yet in front the figure, send them all to the
		// front and preserve the old order
		CompoundCommand command = new CompoundCommand("Bringing Objects to Front");
		int index = 0;
		// Walking backwards gives the last selected element the top slot. With ten items and three
		// selected, the last gets 9, the middle 8 and the first 7. Elements not among the figure's
		// items are skipped and take no slot.
		for (int i = representations.size() - 1; i >= 0; i--) {
			PlotElement representation = (PlotElement) representations.get(i);
			if (owner.figure.getItems().contains(representation.getProps())) {
				command.add(new ChangeDrawingOrder(owner.figure, representation.getProps(),
						owner.figure.getItems().size() - 1 - index++));
			}
		}

		// All order changes run as one compound command.
		command.execute();
	}
}
