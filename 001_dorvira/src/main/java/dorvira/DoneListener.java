/*
 * Handles the Done button by sending the click through the dialog's confirmExit, which may ask the
 * user before finishing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoneListener implements ActionListener {
    final FittingSeriesDialog dialog;

    DoneListener(FittingSeriesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        dialog.confirmExit();
    }
}
