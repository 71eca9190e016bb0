/*
 * Opens the product website in the system browser through java.awt.Desktop, and shows an error
 * dialog with the address when that fails.
 */
package dorvira;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

class OpenWebsiteAction implements ActionListener {
    final CalculatorPanel owner;

    OpenWebsiteAction(CalculatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // open the product website

        String address = "http://vendor.example";
        // Both checks are needed: Desktop may be unsupported on the platform, and a supported
        // desktop may still lack the browse action.
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    desktop.browse(new URI(address));
                    // Returning here skips the error dialog; a failed browse or a malformed URI
                    // falls through to it.
                    return;
                } catch (IOException e) {
                } catch (URISyntaxException e) {
                }
            }
        }
        String message = "Cannot open: "+address;
        // The panel is the dialog's parent, so the message appears over the calculator.
        JOptionPane.showMessageDialog(owner, message, "DorviRa Calculator",
                JOptionPane.ERROR_MESSAGE, Icons.logo32);
    }
}
