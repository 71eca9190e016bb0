/*
 * Runs when the formula delay timer fires after typing pauses, committing the editor text to the
 * curve.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Commit formula" timer
 */
class FormulaTimerListener implements ActionListener {
	final CurveEditorPanel panel;

	FormulaTimerListener(CurveEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.commitFormula();
	}
}
