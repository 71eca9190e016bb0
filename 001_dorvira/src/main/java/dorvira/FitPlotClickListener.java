/*
 * On a click in the fit plot list, shows the selected fit plot through the application's options.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class FitPlotClickListener extends MouseAdapter {
    final JList list;

    final AppContext window;

    final DeleteDialog dialog;

    FitPlotClickListener(DeleteDialog deleteDialog, JList labelList, AppContext window) {
        this.dialog = deleteDialog;
        this.list = labelList;
        this.window = window;
    }

    public void mouseClicked(MouseEvent e) {
        int index = list.getSelectedIndex();
        // The selected row index addresses getDeletedSegments directly, since the model was filled
        // from that list in order; -1 does nothing.
        if (index >= 0) {
            FitPlot label = (FitPlot) dialog.document.getDeletedSegments().get(index);
            window.getOptions().showObject(label);
        }
    }
}
