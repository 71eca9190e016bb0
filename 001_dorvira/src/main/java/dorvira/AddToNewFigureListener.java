/*
 * Menu handler that passes the curve table's selected items to the graph window's
 * addSelectionToNewFigure, reading the selection at click time rather than at construction.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddToNewFigureListener implements ActionListener {
    final GraphWindow appWnd;
    final CurveTable table;
    
    AddToNewFigureListener(CurveTable table, GraphWindow appWnd) {
        this.table = table;
        this.appWnd = appWnd;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        appWnd.addSelectionToNewFigure(table.selectedItems());
    }
}
