package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;

/**
 * Hides the dialog when any property of the option pane changes.
 */
class DialogCloseListener implements PropertyChangeListener {
    /** The dialog box */
    final JDialog dialog;

    final CopyTextDialog owner;

    /**
     * Constructs the dialog property listener.
     */
    DialogCloseListener(CopyTextDialog copyTextDialog, JDialog dialog) {
        this.owner = copyTextDialog;
        this.dialog = dialog;
    }

    /**
     * Closes the dialog box.
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Hides on any property change, not only the value set by Close; hiding lets the modal
        // show() call return.
        dialog.setVisible(false);
    }
}
