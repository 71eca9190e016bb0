/*
 * Stores the selected item of the interpolation type combo box as the image_interpolation_type
 * style, unless the host is filling its controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageInterpolationTypeListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    ImageInterpolationTypeListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        if (!host.updatingControls) {
            // The cast requires the combo box items to be Strings.
            host.setColorMapStyle("image_interpolation_type", (String)host.interpTypeBox.getSelectedItem());
        }
    }
}
