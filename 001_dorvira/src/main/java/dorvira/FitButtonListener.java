/*
 * Forwards a click on the fit button to createFitPlots on the owning dialog.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitButtonListener implements ActionListener {

	final QuickPlotDialog dialog;

	FitButtonListener(final QuickPlotDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.createFitPlots();
	}
}
