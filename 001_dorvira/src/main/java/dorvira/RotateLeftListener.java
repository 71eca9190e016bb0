/*
 * Forwards a button press to host.resetImageProperties. The listener keeps nothing but its host
 * reference.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RotateLeftListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    RotateLeftListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        host.resetImageProperties();
    }
}
