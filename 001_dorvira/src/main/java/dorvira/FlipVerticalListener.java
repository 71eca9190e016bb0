/*
 * Forwards a button press to host.flipImage with the flip_vert key, so the host toolbar does all
 * the flipping work.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlipVerticalListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    FlipVerticalListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        host.flipImage("flip_vert");
    }
}
