/*
 * On window close, saves the dialog's window state under the key for its mode, the same key used
 * when restoring, then cancels so the table and column are cleared.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter2 extends WindowAdapter {
    final ColumnTableDialog dialog;

    DialogCloseAdapter2(ColumnTableDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        if (dialog.columnMode) WindowLocationUtil.saveWindowState(dialog, "column_selector");
        else WindowLocationUtil.saveWindowState(dialog, "table_selector");
        dialog.onCancel();
    }
}
