package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Continue takes the typed key or a new trial key and closes the licence dialog.
 */
class ContinueListener implements ActionListener {
    final LicenseDialog dialog;

    ContinueListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.acceptKey();
    }
}
