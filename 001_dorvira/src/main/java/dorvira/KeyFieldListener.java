package dorvira;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Typing in a key field enables Continue once the key is not empty.
 */
class KeyFieldListener implements DocumentListener {
    final LicenseDialog dialog;

    KeyFieldListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        dialog.updateContinueButton();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        dialog.updateContinueButton();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        dialog.updateContinueButton();
    }
}
