/*
 * When a table is set and an item is selected, it sets the dialog's chosen column from the list
 * selection. In every case it then rechecks whether OK is enabled.
 */
package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CurveSelectionListener2 implements ListSelectionListener {

    final ColumnTableDialog dialog;

    CurveSelectionListener2(ColumnTableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        int index = dialog.list.getSelectedIndex();
        if (dialog.table != null && index >= 0) {
            dialog.column = dialog.table.getSeriesAt(index);
        }
        dialog.updateOkEnabled();
    }
}
