/*
 * On every resize, recomputes the pixel scroll bars' range, thumb size and position from the
 * canvas.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
	final PlotPanel2 owner;

	ResizeListener(PlotPanel2 thisC) {
		super();
		owner = thisC;
	}

  @Override
  public void componentResized(ComponentEvent e) {
		owner.syncScrollBars();
	}
}
