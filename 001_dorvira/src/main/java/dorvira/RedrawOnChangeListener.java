/*
 * Change listener that calls centerOnPointer on its PlotPanel2 owner for every change event,
 * ignoring the event itself.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RedrawOnChangeListener implements ChangeListener
{
    final PlotPanel2 owner;

    RedrawOnChangeListener( PlotPanel2 owner )
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged( ChangeEvent e )
    {
        owner.centerOnPointer();
    }
}
