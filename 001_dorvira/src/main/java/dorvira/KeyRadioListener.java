package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing "Enter License key" enables the key field.
 */
class KeyRadioListener implements ActionListener {
    final LicenseDialog dialog;

    KeyRadioListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.updateFieldStates();
    }
}
