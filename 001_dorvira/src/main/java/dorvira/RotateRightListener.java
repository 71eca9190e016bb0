/*
 * Forwards a button press to host.saveOriginalImage. The listener keeps nothing but its host
 * reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RotateRightListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    RotateRightListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        host.saveOriginalImage();
    }
}
