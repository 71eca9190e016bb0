/*
 * On a click in the formula list, shows the table that the selected formula recalculates, through
 * the application's options.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class ColumnFormulaClickListener extends MouseAdapter {
    final JList list;
    final AppContext window;
    final DeleteDialog dialog;

    ColumnFormulaClickListener(DeleteDialog deleteDialog, JList labelList, AppContext window) {
        this.dialog = deleteDialog;
        this.list = labelList;
        this.window = window;
    }

    public void mouseClicked(MouseEvent e) {
        int index = list.getSelectedIndex();
        // Index -1 means nothing is selected; otherwise the index matches getDeletedLabels,
        // because the dialog filled the model from that list in the same order.
        if (index >= 0) {
            RecalculatingFunction label = (RecalculatingFunction) dialog.document.getDeletedLabels().get(index);
            window.getOptions().showObject(label.getRecalcTable());
        }
    }
}
