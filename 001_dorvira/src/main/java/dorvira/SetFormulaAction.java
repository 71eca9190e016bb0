package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The "=" key in the toolbar's formula field: sets the typed formula on the selected column.
 */
class SetFormulaAction extends AbstractAction {
    final ObjectPropertiesToolBar host;

    SetFormulaAction(ObjectPropertiesToolBar host) {
        this.host = host;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        host.applyFormulaText();
    }
}
