package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Text changes in the toolbar's formula field: the formula buttons follow whether there is text.
 */
class FormulaUpdateListener implements ActionListener {
    final ObjectPropertiesToolBar host;

    FormulaUpdateListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        host.updateFormulaEnabled();
    }
}
