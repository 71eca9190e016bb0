/*
 * Converts the owner window's last recorded click point through the canvas offset, then tests
 * whether that point lies inside a sheet of the canvas.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteSelectedListener implements ActionListener {

    final GraphWindow owner;

    DeleteSelectedListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.plotPane.getPlotCanvas().isInsideSheet(owner.plotPane.getPlotCanvas().offsetPoint(owner.lastClickPoint));
    }
}
