/*
 * Closes a dialog from its Close button by hiding it and then disposing it, which also detaches
 * its main-window listener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {
	CloseButtonListener(BaseDialog dialog) { this.dialog = dialog; }
    public void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
      dialog.dispose();
    }
    final BaseDialog dialog;
}
