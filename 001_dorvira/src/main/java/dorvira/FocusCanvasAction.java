package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusCanvasAction extends AbstractAction {
    final ObjectPropertiesToolBar host;
    FocusCanvasAction(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    /**
     * Reloads the formula field first, then moves keyboard focus to the target. The target must be
     * a DataTablePanel.
     */
    public void actionPerformed(ActionEvent event) {
        host.refreshFormulaField();
        ((DataTablePanel) host.target).requestFocusInWindow();
    }
}
