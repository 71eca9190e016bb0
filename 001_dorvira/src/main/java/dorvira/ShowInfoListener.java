/*
 * Copies an image of the plot canvas to the clipboard through ImageClipboardExporter.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowInfoListener implements ActionListener {
	final FigurePanel owner;
	
	ShowInfoListener(FigurePanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		ImageClipboardExporter.copyImage(owner.graph.getPlotCanvas());
	}
}
