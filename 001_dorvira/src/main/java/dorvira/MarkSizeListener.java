/*
 * Parses the marker size combo box text and stores the number as the mark_size curve style, unless
 * the host is filling its controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkSizeListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    MarkSizeListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        if (!host.updatingControls) {
            try {
                double x = NumberUtil.parseNumber(host.markerSizeBox.getSelectedItem().toString());
                // Values outside 0.01 to 10000 are dropped and the old size stays; for example, 0
                // or 20000 changes nothing.
                if (x >= 0.01 && x <= 10000) {
                    host.setCurveStyle("mark_size", Double.toString(x));
                }
            } catch (NumberFormatException e) {
                // Text that does not parse makes the host reload the selection's properties
                // instead of writing a style.
                host.loadSelectionProperties();
            }
        }
    }
}
