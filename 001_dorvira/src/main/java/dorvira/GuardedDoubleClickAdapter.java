/*
 * Calls onOk on a double click only when the dialog is not in column mode; in column mode, double
 * clicks are ignored.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GuardedDoubleClickAdapter extends MouseAdapter {

    final ColumnTableDialog dialog;

    GuardedDoubleClickAdapter(ColumnTableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!dialog.columnMode && e.getClickCount() == 2) {
            dialog.onOk();
        }
    }
}
