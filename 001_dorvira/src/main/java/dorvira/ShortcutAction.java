/*
 * A keyboard action that calls editFormulaOfSelected on the table panel.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShortcutAction extends AbstractAction {

    final DataTablePanel p;
    
    ShortcutAction(DataTablePanel p) {
        this.p = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        p.editFormulaOfSelected();
    }
    
}
