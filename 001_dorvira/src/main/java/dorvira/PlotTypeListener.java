/*
 * Restyles the existing curves for the newly chosen plot type and redraws them without rebuilding.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotTypeListener implements ActionListener {

	final QuickPlotDialog dialog;

	PlotTypeListener(final QuickPlotDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.applyPlotStyles();
		dialog.plotPanel.refreshView();
	}
}
