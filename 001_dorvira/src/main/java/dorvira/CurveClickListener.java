/*
 * On a click in the curve list, shows the figure that the selected removal record refers to.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class CurveClickListener extends MouseAdapter {
    final JList list;
    final AppContext window;
    final DeleteDialog dialog;

    CurveClickListener(DeleteDialog deleteDialog, JList labelList, AppContext window) {
        this.dialog = deleteDialog;
        this.list = labelList;
        this.window = window;
    }

    public void mouseClicked(MouseEvent e) {
        int index = list.getSelectedIndex();
        // The selected index maps straight into getRemovedRecords, which filled the model in the
        // same order; -1 means nothing is selected.
        if (index >= 0) {
            RemovalRecord label = (RemovalRecord) dialog.document.getRemovedRecords().get(index);
            window.getOptions().showObject(label.getGraph());
        }
    }
}
