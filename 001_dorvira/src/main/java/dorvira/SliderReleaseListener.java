/*
 * Slider listener that reruns guessPeaks only once the slider model reports its value is no longer
 * adjusting, so a drag produces one guess.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderReleaseListener implements ChangeListener {
    final GuessPeaksDialog outer;

    SliderReleaseListener(GuessPeaksDialog o) {
        outer = o;
    }

    public void stateChanged(ChangeEvent e) {
        if (!outer.peakCountSlider.getModel().getValueIsAdjusting()) {
            outer.guessPeaks();
        }
    }
}
