/*
 * Parses the marker edge width combo box text and stores the number as the mark_width curve style,
 * unless the host is filling its controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkWidthListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    MarkWidthListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        if (!host.updatingControls) {
            try {
                double x = NumberUtil.parseNumber(host.markerEdgeWidthBox.getSelectedItem().toString());
                // Values outside 0.01 to 1000 are dropped and the old width stays; for example, 0
                // or 1500 changes nothing.
                if (x >= 0.01 && x <= 1000) {
                    host.setCurveStyle("mark_width", Double.toString(x));
                }
            } catch (NumberFormatException e) {
                // Text that does not parse makes the host reload the selection's properties
                // instead of writing a style.
                host.loadSelectionProperties();
            }
        }
    }
}
