/*
 * Hides its dialog, without disposing it, once the window it is registered on, the main window,
 * has closed.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HideOnCloseListener extends WindowAdapter {
	HideOnCloseListener(BaseDialog dialog) { this.dialog = dialog; }
    public void windowClosed(WindowEvent e) {
      dialog.setVisible(false);
    }
    final BaseDialog dialog;
}
