/*
 * A menu action that asks the table panel to reveal the given data column.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurveActionListener implements ActionListener {

    final DataTablePanel p;
    final DataColumn column;
    
    CurveActionListener(DataTablePanel p, DataColumn column) {
        this.p = p;
        this.column = column;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        p.revealColumn(column);
    }
    
}
