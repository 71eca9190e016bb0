package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Treats Enter in the spinner editor as choosing Insert: it sets the pane's value to the first
 * option and hides the dialog if it is still shown.
 */
class SpinnerEnterListener implements ActionListener {

    final JOptionPane pane;
    final Object[] options;
    final JDialog dialog;
    final SpinnerDialog owner;

    SpinnerEnterListener(SpinnerDialog owner,
            JOptionPane pane, Object[] options, JDialog dialog) {
        this.owner = owner;
        this.pane = pane;
        this.options = options;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Setting the value fires the close listener, which may already hide the dialog, hence the
        // visibility check below.
        pane.setValue(options[0]);
        if (dialog.isVisible()) {
            dialog.setVisible(false);
        }
    }
}
