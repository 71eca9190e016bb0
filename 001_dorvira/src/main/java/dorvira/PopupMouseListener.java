/*
 * Sends press, release and click events to showPopup, because platforms differ in which of them is
 * the popup trigger; showPopup discards the rest.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter {

    final CurveTable table;
    
    PopupMouseListener(CurveTable table) {
        this.table = table;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        table.showPopup(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        table.showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        table.showPopup(e);
    }
}
