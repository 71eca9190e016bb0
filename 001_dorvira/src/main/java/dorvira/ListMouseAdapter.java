/*
 * Jumps the undo history to the list row under a mouse press, showing a wait cursor while setIndex
 * runs and restoring the default cursor afterwards.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListMouseAdapter extends MouseAdapter {

    final HistoryDialog owner;

    ListMouseAdapter(HistoryDialog arg0) {
        owner = arg0;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        owner.history.getHistory().setIndex(owner.historyList.locationToIndex(e.getPoint()));
        owner.setCursor(Cursor.getDefaultCursor());
    }
}
