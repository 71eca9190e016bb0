/*
 * Commits pending formula text, sets the DataTablePanel target's auto-recalculation to the
 * toggle's state, and then reloads the formula field.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleGridActionListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    ToggleGridActionListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        host.applyFormulaText();
        ((DataTablePanel) host.target).setAutoRecalculate(host.autoRecalcToggle.isSelected());
        host.refreshFormulaField();
    }
}
