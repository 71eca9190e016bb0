/*
 * Opens the options window for the first color map curve the host reports and switches that window
 * to its style tab. With no color map curves it does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class SelectionPropertyListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    final AppContext frame;
    SelectionPropertyListener(ObjectPropertiesToolBar host, AppContext frame) {
        this.host = host;
        this.frame = frame;
    }
    public void actionPerformed(ActionEvent event) { 
        List dest = host.getColorMapCurves();
        // The cast requires openWindowFor to return a ColorMapPropertiesDialog for a color map
        // curve.
        if (!dest.isEmpty()) {
            ((ColorMapPropertiesDialog)frame.getOptions().openWindowFor(dest.get(0))).showStyleTab();
        }
    }
}
