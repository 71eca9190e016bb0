/*
 * Tracks the dialog's table from the tree: if the first selected object is a table it becomes the
 * dialog's table, otherwise the table is cleared. In column mode the list is then rebuilt so that
 * it follows the new table.
 */
package dorvira;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Updates the selected table.
 */
class TreeSelectionHandler implements TreeSelectionListener {

    final ColumnTableDialog dialog;

    TreeSelectionHandler(ColumnTableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        List selectedObjs = java.util.Arrays.asList(dialog.tree.getSelectedObjects());
        if (selectedObjs.size() > 0 && (selectedObjs.get(0) instanceof Table)) {
            dialog.table = (Table) selectedObjs.get(0);
        } else {
            dialog.table = null;
        }
        if (dialog.columnMode) {
            dialog.refreshList();
        }
    }
}
