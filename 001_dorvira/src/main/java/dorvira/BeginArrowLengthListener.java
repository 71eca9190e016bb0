/*
 * Reads the arrow length combo box of ObjectPropertiesToolBar, stores it as begin_arrow_length and
 * reloads the controls from the selection; events raised while the toolbar is updating its own
 * controls are ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BeginArrowLengthListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    BeginArrowLengthListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        if (outer.updatingControls) {
            return;
        }

        try {
            // The entry is divided by 100, so 150 becomes 1.5; unparseable text or a null
            // selection lands in the catch and leaves the property unchanged.
            double length = NumberUtil.parseNumber(outer.arrowLengthBox.getSelectedItem().toString()) / 100.0;

            // Values of 100000 or more in the box reach 1000 after division and are dropped.
            if (length < 1000.0) {
                outer.setProperty("begin_arrow_length", Double.toString(length));
                outer.loadSelectionProperties();
            }
        } catch (Exception ee) {
        }
    }
}
