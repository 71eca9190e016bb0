/*
 * Forwards every change of the vertical data scroll bar to onYScroll, which pans the y range.
 */
package dorvira;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class YScrollListener implements AdjustmentListener {
	final PlotPanel2 owner;

	YScrollListener(PlotPanel2 thisC) {
		owner = thisC;
	}

  public void adjustmentValueChanged(AdjustmentEvent e) {
		owner.onYScroll();
	}
}
