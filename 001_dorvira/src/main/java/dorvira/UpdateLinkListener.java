/*
 * Opens the "update_page" address with a version query parameter in which spaces become
 * underscores; for example, a version "X Y" is sent as "?version=X_Y".
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateLinkListener implements ActionListener {

    final MainWindow2 owner;

    UpdateLinkListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        BrowserLauncher.openUrl(owner.frame, Application.getInstance().getProperty("update_page") + "?version=" + Application.getProgramVersion().replace(' ', '_'));
    }
}
