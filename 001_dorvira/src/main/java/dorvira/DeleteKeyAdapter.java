/*
 * Key listener that removes the owner window's selected curves when Delete or Backspace is
 * pressed, and ignores every other key.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyAdapter extends KeyAdapter {

    final GraphWindow owner;

    DeleteKeyAdapter(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_DELETE || ke.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            owner.removeSelectedCurves();
        }
    }
}
