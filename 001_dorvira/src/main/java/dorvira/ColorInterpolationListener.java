/*
 * Turns the host's color mode combo box choice into the color_interpolation style, then updates
 * whether the palette control is enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorInterpolationListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    ColorInterpolationListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        // Skipped while the host fills its controls. Index 0 maps to off, 1 to smooth, and any
        // other index to discrete_levels.
        if (!host.updatingControls) {
            host.setColorMapStyle("color_interpolation", (host.colorModeBox.getSelectedIndex() == 0 ? "off" :
                (host.colorModeBox.getSelectedIndex() == 1 ? "smooth" : "discrete_levels")));
            host.updatePaletteEnabled();
        }
    }
}
