/*
 * GuessPeaksDialog uses DO_NOTHING_ON_CLOSE, so this adapter makes the window close button run
 * closeDialog.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {
    final GuessPeaksDialog outer;

    DialogCloseAdapter(GuessPeaksDialog o) {
        outer = o;
    }

    public void windowClosing(WindowEvent e) {
        outer.closeDialog();
    }
}
