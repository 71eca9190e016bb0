/*
 * Calls the canvas's applyScrollPosition on every adjustment event, whatever bar or value the
 * event carries.
 */
package dorvira;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollListener implements AdjustmentListener
  {
    final PlotPanel2 canvas;
    ScrollListener(final PlotPanel2 theCanvas)
      {
        canvas=theCanvas;
      }
    @Override
    public void adjustmentValueChanged(final AdjustmentEvent e)
      {
        canvas.applyScrollPosition();
      }
  }
