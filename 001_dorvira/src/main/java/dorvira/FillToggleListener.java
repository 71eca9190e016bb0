/*
 * Writes the fill checkbox state as fill, "true" or "false", then reloads the controls; it is
 * ignored during control updates.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillToggleListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    FillToggleListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        if (outer.updatingControls) {
            return;
        }

        outer.setProperty("fill", Boolean.toString(outer.fillCheck.isSelected()));
        outer.loadSelectionProperties();
    }
}
