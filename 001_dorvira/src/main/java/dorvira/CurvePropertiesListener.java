package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurvePropertiesListener implements ActionListener {
final ObjectPropertiesToolBar host;
final AppContext frame;
    CurvePropertiesListener(ObjectPropertiesToolBar host, AppContext frame) {
        this.host = host;
        this.frame = frame;
    }
    public void actionPerformed(ActionEvent event) {
        // The button is enabled only for exactly one selected curve; its properties dialog opens.
        if (host.getCurveItems().size() == 1) {
            frame.getOptions().openWindowFor(host.getCurveItems().get(0));
        }
    }
}
