/*
 * Restores automatic positioning of the canvas's focused drawing by executing the command that
 * restoreAutoPositioning returns; when nothing is focused it does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyFormatListener implements ActionListener {
	final FigurePanel owner;
	
	ApplyFormatListener(FigurePanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		PlotElement representation = owner.graph.getPlotCanvas().getFocusedDrawing();
		if(representation == null)
			return;
		representation.restoreAutoPositioning().execute();
	}
}
