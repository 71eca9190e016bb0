package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedrawActionListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    RedrawActionListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        // Pending formula text is applied before the DataTablePanel target adds a column.
        host.applyFormulaText();
        ((DataTablePanel) host.target).addColumn();
    }
}
