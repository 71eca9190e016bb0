/*
 * Adjustment listener that calls applyScrollPosition on its PlotPanel2 owner for every scroll bar
 * adjustment, whatever the event details.
 */
package dorvira;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollChangeListener implements AdjustmentListener
{
    final PlotPanel2 owner;

    ScrollChangeListener( PlotPanel2 owner )
    {
        this.owner = owner;
    }

    @Override
    public void adjustmentValueChanged( AdjustmentEvent e )
    {
        owner.applyScrollPosition();
    }
}
