package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ticking the licence agreement box enables or disables Continue.
 */
class AcceptBoxListener implements ActionListener {
    final LicenseDialog dialog;

    AcceptBoxListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.updateContinueButton();
    }
}
