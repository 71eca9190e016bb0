/*
 * Hides the modal dialog once its option pane reports a new value, which lets the blocking
 * setVisible(true) call in SpinnerDialog.showDialog return.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class DialogCloseListener2 implements PropertyChangeListener {

    final JDialog dialog;
    final JOptionPane pane;
    final SpinnerDialog owner;

    DialogCloseListener2(SpinnerDialog owner, JDialog dialog, JOptionPane pane) {
        this.owner = owner;
        this.dialog = dialog;
        this.pane = pane;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        // The visibility check skips the hide when the Enter listener has already hidden the
        // dialog.
        if (dialog.isVisible() &&
                e.getSource() == pane && prop.equals(JOptionPane.VALUE_PROPERTY)) {
            dialog.setVisible(false);
        }
    }
}
