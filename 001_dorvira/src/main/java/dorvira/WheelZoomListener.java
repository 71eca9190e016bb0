/*
 * Mouse-wheel listener that zooms its PlotPanel2 owner only while the zoom slider is enabled.
 */
package dorvira;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelZoomListener implements MouseWheelListener
{
    final PlotPanel2 owner;

    WheelZoomListener( PlotPanel2 owner )
    {
        this.owner = owner;
    }

    @Override
    public void mouseWheelMoved( MouseWheelEvent e )
    {
        if ( owner.zoomSlider.isEnabled() )
        {
            // The factor is ZOOM_STEP_WHEEL raised to minus the rotation. Opposite notches give
            // reciprocal factors, and a rotation of -2 gives the step squared.
            owner.zoomBy( Math.pow( PlotPanel2.ZOOM_STEP_WHEEL, -e.getWheelRotation()) );
        }
    }
}
