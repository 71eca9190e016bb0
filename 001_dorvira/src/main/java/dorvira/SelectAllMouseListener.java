/*
 * A mouse press on the component this listener is attached to selects every cell of the data grid.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectAllMouseListener extends MouseAdapter {
                
    final DataTablePanel p;
    
    SelectAllMouseListener(DataTablePanel p) {
        this.p = p;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        p.grid.selectAll();
    }
            
}
