package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetImageListener implements ActionListener {
final ObjectPropertiesToolBar host;
    ResetImageListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        // Returns the selected images to no crop, no flips, full opacity and default size.
        host.resetImageProperties();
    }
}
