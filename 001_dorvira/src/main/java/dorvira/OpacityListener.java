/*
 * Reads the opacity combo box as a percentage and stores it as a fraction in the opacity property.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpacityListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    OpacityListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        if (!host.updatingControls) {
            try {
                double x = NumberUtil.parseNumber(host.opacityBox.getSelectedItem().toString()) / 100.0;
                // Text 50 becomes 0.5 and is kept. Zero, negative values and anything above 100
                // are ignored, because the fraction must be above 0 and at most 1.
                if (x > 0 && x <= 1) {
                    host.setProperty("opacity", Double.toString(x));
                }
            } catch (NumberFormatException e) {
                // Text that does not parse makes the host reload the selection's properties
                // instead of writing the property.
                host.loadSelectionProperties();
            }
        }
    }
}
