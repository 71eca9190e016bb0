package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ticking the student-edition box updates the Continue button.
 */
class StudentBoxListener implements ActionListener {
    final LicenseDialog dialog;

    StudentBoxListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.updateContinueButton();
    }
}
