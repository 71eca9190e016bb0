/*
 * Reads the margin spinner, stores it as margin and reloads the controls, unless the toolbar is
 * updating its own controls.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MarginChangeListener implements ChangeListener {
    final ObjectPropertiesToolBar outer;

    MarginChangeListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void stateChanged(ChangeEvent e) {
        if (outer.updatingControls) {
            return;
        }

        try {
            // The spinner value is divided by 100, so 25 becomes 0.25; only NumberFormatException
            // is caught, leaving the property unchanged.
            double margin = NumberUtil.parseNumber(outer.marginSpinner.getValue().toString()) / 100.0;
            outer.setProperty("margin", Double.toString(margin));
            outer.loadSelectionProperties();
        } catch (NumberFormatException ee) {
        }
    }
}
