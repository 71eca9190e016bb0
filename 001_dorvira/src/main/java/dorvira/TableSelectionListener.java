/*
 * Enables the Join button only while exactly one parameter row is selected, the single row that
 * ParamDialog edits.
 */
package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Process table selection change
 */
class TableSelectionListener implements ListSelectionListener {
	final CurveEditorPanel panel;

	TableSelectionListener(CurveEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		panel.joinButton.setEnabled(panel.table.getSelectedRowCount() == 1);
	}
}
