/*
 * Turns any action from a column editor combo into a notifyListeners call on its
 * ColumnSettingsPanel, so the panel notifies its own listeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RowChangeListener implements ActionListener {
    final ColumnSettingsPanel panel;

    RowChangeListener(ColumnSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.notifyListeners();
    }
}
