/*
 * Opens the page named by the "features_page" application property in the browser, with the
 * owner's frame as parent.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeaturesLinkListener implements ActionListener {

    final MainWindow2 owner;

    FeaturesLinkListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        BrowserLauncher.openUrl(owner.frame, Application.getInstance().getProperty("features_page"));
    }
}
