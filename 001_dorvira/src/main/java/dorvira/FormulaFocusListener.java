package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Commits formula text and stores it into a history (if syntax is correct).
 */
class FormulaFocusListener extends FocusAdapter {
	final CurveEditorPanel panel;

	FormulaFocusListener(CurveEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusLost(FocusEvent e) {
		panel.commitFormula();

		// Save valid formula to the history
		if (panel.curve != null && panel.curve.getFunction() instanceof CustomCurve
		        && ((CustomCurve) panel.curve.getFunction()).getParseError() == null) {
			panel.saveFormulaHistory();
		}
	}
}
