package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BuyLinkListener implements ActionListener {

    final MainWindow2 owner;

    BuyLinkListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Opens the URL in the application's buy_page property, with the owner frame as parent.
        BrowserLauncher.openUrl(owner.frame, Application.getInstance().getProperty("buy_page"));
    }
}
