/*
 * Writes the legend checkbox state as legend, "true" or "false"; it does not check
 * updatingControls and does not reload the selection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LegendToggleListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    LegendToggleListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.setProperty("legend", Boolean.toString(outer.legendCheck.
                isSelected()));
    }
}
