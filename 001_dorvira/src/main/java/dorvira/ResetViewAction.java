package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetViewAction extends AbstractAction {
    final ObjectPropertiesToolBar host;
    ResetViewAction(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    /**
     * Pending formula text is applied before the DataTablePanel target edits the selected item's
     * formula.
     */
    public void actionPerformed(ActionEvent event) {
        host.applyFormulaText();
        ((DataTablePanel) host.target).editFormulaOfSelected();
    }
}
