/*
 * Runs validateInputs on the ArrangeAxesDialog, ignores its result and leaves the dialog open.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerUpdateListener implements ActionListener {

    final ArrangeAxesDialog outer;

    OwnerUpdateListener(ArrangeAxesDialog dialog) {
        outer = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        outer.validateInputs();
    }
}
