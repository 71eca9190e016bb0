package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class EditSelectedListener implements ActionListener {

	final ExplorerPanel owner;

	EditSelectedListener(ExplorerPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ArrayList v = new ArrayList();

		for (Object item : owner.tree.getSelectedObjects()) {
			if (item instanceof Table)
				v.add((Table) item);
		}

		// Selections that are not tables are dropped. One table is exported alone and several go
		// to the batch export; with none, nothing happens.
		if (v.size() > 0) {
			if (v.size() == 1)
				owner.project.getViewer().exportTable((Table) v.get(0));
			else
				owner.project.getViewer().exportTables(v);
		}
	}
}
