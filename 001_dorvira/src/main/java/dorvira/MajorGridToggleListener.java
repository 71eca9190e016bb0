/*
 * Writes the major grid checkbox state as _major_grid, "true" or "false", with no updatingControls
 * check and no reload of the selection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MajorGridToggleListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    MajorGridToggleListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.setProperty("_major_grid", Boolean.toString(outer.majorGridCheck.
                isSelected()));
    }
}
