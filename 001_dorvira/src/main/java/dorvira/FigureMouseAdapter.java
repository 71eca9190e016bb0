/*
 * Mouse handler for a GraphWindow's plot. A double-click without Ctrl, on space outside any sheet
 * and not already consumed, selects the window's plot in the project options. A right-button
 * release that has not been consumed opens the window's context menu.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FigureMouseAdapter extends MouseAdapter {

    final GraphWindow owner;

    FigureMouseAdapter(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!e.isControlDown() && !e.isConsumed() && e.getClickCount() == 2 && owner.plotPane.getPlotCanvas().getSheetHitAt(e.getPoint()) == null) {
            owner.project.getOptions().selectPlot(owner.plot);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3 && !e.isConsumed()) {
            owner.showContextMenu(e);
        }
    }
}
