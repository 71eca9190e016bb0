package dorvira;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Receives the clipboard copy button actions.
 */
class CopyActionListener implements ActionListener {
    /** The copy dialog to handle */
    final CopyTextDialog dialog;

    /**
     * Constructs the action listener.
     *
     * @param dialog the dialog to handle the actions for.
     */
    CopyActionListener(CopyTextDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Handle the action event.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // Get the clipboard
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            // Try to set window clipboard contents
            clipboard.setContents(new StringSelection(dialog.text), new EmptyClipboardOwner2(this));
            // Runs only if setContents returned normally; selecting the text shows what was
            // copied. An Error is printed and the dialog stays open.
            dialog.textField.selectAll();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
