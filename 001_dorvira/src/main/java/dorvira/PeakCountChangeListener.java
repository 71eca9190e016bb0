/*
 * Change listener that reruns GuessPeaksDialog.guessPeaks on every change event, with no check on
 * whether a value is still adjusting.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PeakCountChangeListener implements ChangeListener {
    final GuessPeaksDialog outer;

    PeakCountChangeListener(GuessPeaksDialog o) {
        outer = o;
    }

    public void stateChanged(ChangeEvent e) {
        outer.guessPeaks();
    }
}
