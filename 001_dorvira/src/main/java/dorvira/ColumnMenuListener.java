/*
 * One listener is shared by three menu items that insert the grid's selected columns into a
 * figure, and the item that fired picks the mode passed to showInsertDialog.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class ColumnMenuListener implements ActionListener {
    
    final DataTablePanel p;
    final Figure axes;
    final JMenuItem firstItem;
    final JMenuItem secondItem;
    
    ColumnMenuListener(DataTablePanel p, Figure axes, JMenuItem first, JMenuItem second) {
        this.p = p;
        this.axes = axes;
        this.firstItem = first;
        this.secondItem = second;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The first item gives 0, the second gives 1, and any other source gives 2.
        p.showInsertDialog(
            p.worksheet,
            axes,
            p.grid.getSelectedColumns(), 
            e.getSource().equals(firstItem) ? 0 : e.getSource().equals(secondItem) ? 1 : 2
        );
    }
    
}
