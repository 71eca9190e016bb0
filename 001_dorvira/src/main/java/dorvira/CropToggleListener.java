package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CropToggleListener implements ActionListener {
final ObjectPropertiesToolBar host;
    CropToggleListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        // Switches the selected images to the state of the crop toggle.
        host.setCroppingMode(host.cropToggle.isSelected());
    }
}
