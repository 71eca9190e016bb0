package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * User clicked the fit button, so start fitting the selected curve
 */
class FitButtonListener2 implements ActionListener {
	final CurveEditorPanel panel;

	FitButtonListener2(CurveEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.startFit();
	}
}
