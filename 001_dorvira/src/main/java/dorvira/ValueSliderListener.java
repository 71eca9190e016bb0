package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Runs fitRange after every slider change, so the range adjusts once a drag ends and
 * getValueIsAdjusting turns false.
 */
class ValueSliderListener implements ChangeListener {

    final ValueSlider slider;

    ValueSliderListener(ValueSlider slider) {
        this.slider = slider;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        slider.fitRange(Integer.valueOf(slider.getValue()));
    }
}
