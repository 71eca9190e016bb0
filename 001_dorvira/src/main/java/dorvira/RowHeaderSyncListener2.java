/*
 * Keeps the table's vertical scroll position in step with the row header.
 */
package dorvira;

import java.awt.Point;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * scroll table vertically together with row header.
 */
class RowHeaderSyncListener2 implements ChangeListener {

    final DataTablePanel p;
    
    RowHeaderSyncListener2(DataTablePanel p) {
        this.p = p;
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        // Only the y position is copied from the row header viewport, and the table keeps its own
        // x so horizontal scrolling is not disturbed.
        p.scrollPane.getViewport().setViewPosition(new Point(
             p.scrollPane.getViewport().getViewPosition().x, 
             p.scrollPane.getRowHeader().getViewPosition().y ));
    }
    
}
