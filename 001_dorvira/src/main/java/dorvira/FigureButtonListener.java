/*
 * Forwards a click on the figure button to createFigure on the owning dialog.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FigureButtonListener implements ActionListener {

	final QuickPlotDialog dialog;

	FigureButtonListener(final QuickPlotDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.createFigure();
	}
}
