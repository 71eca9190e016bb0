package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetDrawingActionListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    ResetDrawingActionListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        // Commits the formula text first, then has the DataTablePanel target edit the selected item's
        // formula.
        host.applyFormulaText();
        ((DataTablePanel) host.target).editFormulaOfSelected();
    }
}
