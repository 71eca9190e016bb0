/*
 * Close button listener for HistoryDialog: hides then disposes, and that dispose saves the window
 * state and unregisters the observer.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseHistoryListener implements ActionListener {
    final HistoryDialog outer;

    CloseHistoryListener(HistoryDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.setVisible(false);
        outer.dispose();
    }
}
