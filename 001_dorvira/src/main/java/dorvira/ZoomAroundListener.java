/*
 * Toggles an interval 10 pixels wide, centred on the owner's last click and converted to data
 * values by the active sheet, through an IntervalToggleAction on the canvas sheet style.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomAroundListener implements ActionListener {

    final GraphWindow owner;

    ZoomAroundListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        PlotPanel plot = owner.plotPane.getPlotCanvas();
        int x = owner.plotPane.getPlotCanvas().offsetPoint(owner.lastClickPoint).x;
        // For example, a click mapped to x 100 toggles the interval from screenToX(95) to
        // screenToX(105).
        new IntervalToggleAction(plot.getSheetStyle(),
                new Interval(plot.getActiveSheet().screenToX(x - 5.0), plot.getActiveSheet().screenToX(x + 5.0))).execute();
    }
}
