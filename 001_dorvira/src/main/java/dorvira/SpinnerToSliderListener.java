/*
 * Copies the spinner's value into the peak count slider, which then reaches guessPeaks through the
 * slider's own listener.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerToSliderListener implements ChangeListener {
    final GuessPeaksDialog outer;

    SpinnerToSliderListener(GuessPeaksDialog o) {
        outer = o;
    }

    public void stateChanged(ChangeEvent e) {
        // The cast holds because a SpinnerNumberModel built from int arguments holds Integer
        // values.
        outer.peakCountSlider.setValue((Integer) outer.peakCountSpinner.getValue());
    }
}
