/*
 * One listener is shared by three menu items that add a plot from the table selection, and the
 * item that fired sets the index passed to addPlotFromSelection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class MenuIndexListener implements ActionListener {

    final DataTablePanel p;
    final JMenuItem firstItem;
    final JMenuItem secondItem;
    
    MenuIndexListener(DataTablePanel p, JMenuItem first, JMenuItem second) {
        this.p = p;            
        this.firstItem = first;
        this.secondItem = second;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The first item gives 0, the second gives 1, and any other source gives 2.
        p.addPlotFromSelection(
            e.getSource().equals(firstItem) ? 0 : e.getSource().equals(secondItem) ? 1 : 2
        );
    }

   
};
