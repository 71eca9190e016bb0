/*
 * Asks the host's target, which must be a DataTablePanel, to remove the formula from its selected
 * items, then calls host.refresh2.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearMarksActionListener implements ActionListener {
final ObjectPropertiesToolBar host;
    ClearMarksActionListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        ((DataTablePanel) host.target).removeFormulaFromSelected();
        host.refresh2();
    }
}
