/*
 * Calls onOk on a double click on the attached component; single clicks do nothing.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {

    final ColumnTableDialog dialog;

    DoubleClickAdapter(ColumnTableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            dialog.onOk();
        }
    }
}
