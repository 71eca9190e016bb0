/*
 * Lets a double click act like picking the dialog's first option: the dialog is hidden and the
 * option pane's value is set to options[0].
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class DoubleClickListener extends MouseAdapter {

    final JDialog dialog;
    final JOptionPane pane;
    final Object[] options;
    final ExplorerPanel explorer;

    DoubleClickListener(ExplorerPanel explorer, JDialog dialog, JOptionPane pane, Object[] options) {
        this.explorer = explorer;
        this.dialog = dialog;
        this.pane = pane;
        // Must hold at least one element, since a double click reads options[0].
        this.options = options; // Options visible in dialog
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Single and triple clicks are ignored, as are clicks another listener has already
        // consumed.
        if (!e.isConsumed() && e.getClickCount() == 2) {
            dialog.setVisible(false);
            pane.setValue(options[0]); // Return first option
        }
    }

}
