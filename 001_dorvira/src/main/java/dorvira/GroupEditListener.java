package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class GroupEditListener implements ActionListener {

	final ExplorerPanel owner;

	GroupEditListener(ExplorerPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ArrayList v = new ArrayList();

		for (Object item : owner.tree.getSelectedObjects()) {
			if (item instanceof FitPlot || item instanceof Figure)
				v.add((DataSet) item);
		}

		// One item goes to openPlotForData and several go to exportImages; with no FitPlot or Figure
		// selected, nothing happens.
		if (v.size() == 1)
			owner.project.getViewer().openPlotForData((DataSet) v.get(0));
		if (v.size() > 1)
			owner.project.getViewer().exportImages(v);
	}
}
