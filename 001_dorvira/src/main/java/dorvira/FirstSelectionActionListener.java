/*
 * Opens the options window for the first color map curve the host reports, through the
 * AppContext's options. With no color map curves it does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class FirstSelectionActionListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    final AppContext frame;
    FirstSelectionActionListener(ObjectPropertiesToolBar host, AppContext frame) {
        this.host = host;
        this.frame = frame;
    }
    public void actionPerformed(ActionEvent event) { 
        List dest = host.getColorMapCurves();
        if (!dest.isEmpty()) {
            // Only the first entry is used, even when several curves are selected.
            frame.getOptions().openWindowFor(dest.get(0));
        }
    }
}
