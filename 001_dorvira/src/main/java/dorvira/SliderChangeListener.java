package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Copies slider changes into the spinner, then notifies the panel's value listeners; the shared
 * updating flag stops the spinner's listener from sending the change back.
 */
class SliderChangeListener implements ChangeListener {

    final SpinnerSliderPanel panel;

    SliderChangeListener(SpinnerSliderPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (!panel.updating) {
            panel.updating = true;
            panel.spinner.setValue(Integer.valueOf(panel.slider.getValue()));
            panel.updating = false;
            panel.fireValueChanged(new ActionEvent(panel, 0, "Value changed"));
        }
    }
}
