package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveOriginalImageListener implements ActionListener {
final ObjectPropertiesToolBar host;
    SaveOriginalImageListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        // Saves the original file of each selected image.
        host.saveOriginalImage();
    }
}
