package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the licence dialog and its Exit/Close button: the dialog closes where the agreement is
 * already accepted and cancelling is allowed, otherwise the program ends.
 */
class WindowCloseListener extends WindowAdapter implements ActionListener {
    final LicenseDialog dialog;

    WindowCloseListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onContinue();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onContinue();
    }
}
