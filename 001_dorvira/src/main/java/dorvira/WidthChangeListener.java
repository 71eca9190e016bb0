/*
 * Stores the line width box value as width when it is a number from 0.01 to 1000, and is skipped
 * during control updates.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WidthChangeListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    WidthChangeListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        if (outer.updatingControls) {
            return;
        }

        double val = outer.lineWidthBox.getNumericValue();

        // NaN or an out-of-range entry, such as 0 or 5000, is not stored, but the controls are
        // still reloaded below.
        if (!Double.isNaN(val) && (val >= 0.01) && (val <= 1000)) {
            outer.setProperty("width", Double.toString(val));
        }

        outer.loadSelectionProperties();
    }
}
