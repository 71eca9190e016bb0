/*
 * Sets the "quick_view_toolbar" preference to true, then asks the owner to update its quick view
 * toolbar to match.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuickViewToggleListener implements ActionListener {

    final MainWindow2 owner;

    QuickViewToggleListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().setBoolProperty("quick_view_toolbar", true);
        owner.updateQuickViewToolbar();
    }
}
