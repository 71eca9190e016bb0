/*
 * OK listener that hides and disposes without calling closeDialog, so the last guessed command is
 * not removed from the data set's listeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
    final GuessPeaksDialog outer;

    OkListener(GuessPeaksDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.setVisible(false);
        outer.dispose();
    }
}
