/*
 * Writes the minor grid checkbox state as _minor_grid, "true" or "false", with no updatingControls
 * check and no reload of the selection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MinorGridToggleListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    MinorGridToggleListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.setProperty("_minor_grid", Boolean.toString(outer.minorGridCheck.
                isSelected()));
    }
}
