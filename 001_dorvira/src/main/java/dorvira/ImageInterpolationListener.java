/*
 * Writes the spline interpolation checkbox state to the image_interpolation style as true or
 * false, then has the host update whether the palette control is enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageInterpolationListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    ImageInterpolationListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        host.setColorMapStyle("image_interpolation", Boolean.toString(host.splineInterpCheck.isSelected()));
        host.updatePaletteEnabled();
    }
}
