/*
 * Fit by Sum listener; calls sumSelectedCurves on the GraphWindow that owns the GuessPeaksDialog,
 * leaving the dialog open.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitBySumListener implements ActionListener {
    final GuessPeaksDialog outer;

    FitBySumListener(GuessPeaksDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.owner.sumSelectedCurves();
    }
}
