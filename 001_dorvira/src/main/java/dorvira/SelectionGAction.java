/*
 * Calls zoomOutFine on the toolbar's active graph; when the toolbar reports no active graph, the
 * action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectionGAction extends AbstractAction {

    final MainWindow2 owner;

    SelectionGAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        PlotPanel2 panel = owner.toolbar.getActiveGraph();
        if (panel != null) {
            panel.zoomOutFine();
        }
    }
}
