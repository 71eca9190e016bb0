/*
 * Reads the arrow size combo box, stores the parsed number as begin_arrow_size and reloads the
 * controls; it is skipped while the toolbar updates its own controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BeginArrowSizeListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    BeginArrowSizeListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        if (outer.updatingControls) {
            return;
        }

        try {
            // Unlike the length box, the size is stored as typed, with no division by 100.
            double size = NumberUtil.parseNumber(outer.arrowSizeBox.getSelectedItem().toString());

            // The bound is on the absolute value, so negative sizes between -1000 and 1000 are
            // also accepted.
            if (Math.abs(size) < 1000.0) {
                outer.setProperty("begin_arrow_size", Double.toString(size));
                outer.loadSelectionProperties();
            }
        } catch (Exception ee) {
        }
    }
}
