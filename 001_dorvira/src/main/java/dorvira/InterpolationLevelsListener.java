/*
 * Writes the host's levels spinner value, as decimal text, to the color_interpolation_levels
 * style. Changes made while the host updates its controls are ignored.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class InterpolationLevelsListener implements ChangeListener {
    final ObjectPropertiesToolBar host;
    InterpolationLevelsListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void stateChanged(ChangeEvent event) {
        if (!host.updatingControls) {
            // The cast requires the spinner model to hold Integer values.
            host.setColorMapStyle("color_interpolation_levels", Integer.toString(((Integer)host.levelsSpinner.getValue()).intValue()));
        }
    }
}
