package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing the 30-day trial disables the key field and enables Continue.
 */
class TrialRadioListener implements ActionListener {
    final LicenseDialog dialog;

    TrialRadioListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.updateFieldStates();
    }
}
