/*
 * Opens a window for the curve on a double click, but only when exactly one row is selected;
 * consumed clicks and popup triggers are left to other listeners.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickOpenListener extends MouseAdapter {
    final CurveTable table;
    DoubleClickOpenListener(CurveTable table) {
        this.table = table;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.isConsumed() || e.isPopupTrigger()) return;
        int rows[] = table.getSelectedRows();
        if (e.getClickCount() == 2 && rows != null && rows.length == 1) {
            table.appCtx.getOptions().openWindowFor(table.curves.get(rows[0]));
        }
    }
}
