/*
 * Forwards every change of the horizontal data scroll bar to onXScroll, which pans the x range.
 */
package dorvira;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class XScrollListener implements AdjustmentListener {
	final PlotPanel2 owner;

	XScrollListener(PlotPanel2 thisC) {
		owner = thisC;
	}

  public void adjustmentValueChanged(AdjustmentEvent e) {
		owner.onXScroll();
	}
}
