/*
 * Makes Up and Down step through the undo history with selectPrevious and selectNext instead of
 * moving the list selection. Each event is consumed so the list does not handle it too, and focus
 * is requested back on the list through invokeLater after the pending events.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

class ListKeyAdapter extends KeyAdapter {

    final HistoryDialog owner;

    ListKeyAdapter(HistoryDialog arg0) {
        owner = arg0;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            owner.history.getHistory().selectNext();
            e.consume();
            SwingUtilities.invokeLater(new ListDownFocusRunnable(this));
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            owner.history.getHistory().selectPrevious();
            e.consume();
            SwingUtilities.invokeLater(new ListUpFocusRunnable(this));
        }
    }
}
