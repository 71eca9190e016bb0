/*
 * On a click in the figure list, shows the selected figure through the application's options.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class FigureClickListener extends MouseAdapter {
    final JList list;
    final AppContext window;
    final DeleteDialog dialog;

    FigureClickListener(DeleteDialog deleteDialog, JList labelList, AppContext window) {
        this.dialog = deleteDialog;
        this.list = labelList;
        this.window = window;
    }

    public void mouseClicked(MouseEvent e) {
        int index = list.getSelectedIndex();
        // The selected row index addresses getDeletedGraphs directly, since the model was filled
        // from that list in order; -1 does nothing.
        if (index >= 0) {
            Figure label = (Figure) dialog.document.getDeletedGraphs().get(index);
            window.getOptions().showObject(label);
        }
    }
}
