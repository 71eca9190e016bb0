package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Receives the events from the 'OK' button.
 */
class OkListener2 implements ActionListener {
    final FontChooserDialog dialog;

    /**
     * Constructs the OK action listener.
     */
    OkListener2(FontChooserDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Marks the dialog as confirmed and closes it.
     */
    public void actionPerformed(ActionEvent e) {
        // Set before hiding, so the caller resumed by the modal dialog closing reads true.
        dialog.confirmed = true;
        dialog.setVisible(false);
        dialog.dispose();
    }
}
