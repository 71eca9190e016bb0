/*
 * Sends the window's close button through confirmExit, which is needed because the dialog's
 * default close operation does nothing.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter {
    final FittingSeriesDialog dialog;

    WindowCloseListener2(FittingSeriesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.confirmExit();
    }
}
