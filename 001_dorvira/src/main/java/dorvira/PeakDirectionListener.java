/*
 * Direction listener that calls onDirectionChanged and then guessPeaks, so the new direction is
 * applied to a fresh guess at once.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PeakDirectionListener implements ActionListener {
    final GuessPeaksDialog outer;

    PeakDirectionListener(GuessPeaksDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.onDirectionChanged();
        outer.guessPeaks();
    }
}
