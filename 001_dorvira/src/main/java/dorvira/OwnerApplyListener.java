/*
 * Closes the ArrangeAxesDialog only when validateInputs returns true; otherwise the dialog stays
 * open.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerApplyListener implements ActionListener {

    final ArrangeAxesDialog outer;

    OwnerApplyListener(ArrangeAxesDialog dialog) {
        outer = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (outer.validateInputs()) {
            outer.setVisible(false);
            outer.dispose();
        }
    }
}
