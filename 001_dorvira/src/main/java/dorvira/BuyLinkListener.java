/*
 * Opens a web page in the browser from two entry points: a mouse click opens the address given at
 * construction, and an action event opens the "buy_page" application property over the main
 * window's frame.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

class BuyLinkListener extends MouseAdapter implements ActionListener {

    final MainWindow2 owner;
    /** The licence dialog's link: the parent frame and the address a click opens. */
    JFrame frame;
    String url;

    BuyLinkListener(MainWindow2 owner) {
        this.owner = owner;
    }

    /**
     * The licence dialog's link uses this constructor; owner stays null, so these instances serve
     * mouseClicked only, since actionPerformed reads owner.frame.
     */
    BuyLinkListener(LicenseDialog dialog, JFrame frame, String url) {
        this.owner = null;
        this.frame = frame;
        this.url = url;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        BrowserLauncher.openUrl(frame, url);
    }

    public void actionPerformed(ActionEvent e) {
        BrowserLauncher.openUrl(owner.frame, Application.getInstance().getProperty("buy_page"));
    }
}
