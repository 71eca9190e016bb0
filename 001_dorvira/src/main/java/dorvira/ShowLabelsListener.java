/*
 * Forwards each toggle action to host.setCroppingMode, so the host toolbar does all the cropping
 * work.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowLabelsListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    ShowLabelsListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        // Cropping mode follows the selected state of cropToggle.
        host.setCroppingMode(host.cropToggle.isSelected());
    }
}
