package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Copies spinner changes into the slider under the shared updating flag, so the slider's listener
 * does not echo them, then notifies the panel's value listeners once.
 */
class SpinnerChangeListener implements ChangeListener {

    final SpinnerSliderPanel panel;

    SpinnerChangeListener(SpinnerSliderPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (!panel.updating) {
            panel.updating = true;
            // The cast relies on the SpinnerNumberModel built from ints holding Integer values.
            panel.slider.setValue(((Integer) panel.spinner.getValue()).intValue());
            panel.updating = false;
            panel.fireValueChanged(new ActionEvent(panel, 0, "Value changed"));
        }
    }
}
