/*
 * Reacts to an action by passing the plot canvas's currently selected items to the graph window's
 * addSelectionToNewFigure.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener2 implements ActionListener {

    final GraphWindow fp;

    ApplyListener2(GraphWindow fp) {
        this.fp = fp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fp.addSelectionToNewFigure(fp.getPlotCanvas().getSelectedItems());
    }

}
