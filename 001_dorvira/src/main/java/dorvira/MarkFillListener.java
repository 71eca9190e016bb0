/*
 * Copies the marker fill checkbox state to the mark_fill curve style as true or false on every
 * action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkFillListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    MarkFillListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        host.setCurveStyle("mark_fill", Boolean.toString(host.markerFillCheck.isSelected()));
    }
}
