/*
 * Finds the sheet under the owner's last click, mapped through the canvas offset, and executes an
 * IntervalToggleAction built from the canvas sheet style and that sheet hit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetViewListener implements ActionListener {

    final GraphWindow owner;

    ResetViewListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        PlotPanel plot = owner.plotPane.getPlotCanvas();
        new IntervalToggleAction(plot.getSheetStyle(), plot.getSheetHitAt(owner.plotPane.getPlotCanvas().offsetPoint(owner.lastClickPoint))).execute();
    }
}
