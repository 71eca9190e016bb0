/*
 * When fired, this action calls editFormulaOfSelected on the table panel.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener3 implements ActionListener {

    final DataTablePanel p;
    
    RefreshListener3(DataTablePanel p) {
        this.p = p;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        p.editFormulaOfSelected();
    }
    
}
