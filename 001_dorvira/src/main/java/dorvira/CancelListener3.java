package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Receives the events from the 'Cancel' button.
 */
class CancelListener3 implements ActionListener {
    final FontChooserDialog dialog;

    CancelListener3(FontChooserDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the dialog without confirming it.
     */
    public void actionPerformed(ActionEvent e) {
        // Leaves confirmed false, so the caller ignores the previewed font.
        dialog.setVisible(false);
        dialog.dispose();
    }
}
