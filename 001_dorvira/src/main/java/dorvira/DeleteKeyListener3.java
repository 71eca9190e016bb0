/*
 * Maps presses of Delete or Backspace to deleting the owner's selected points.
 */
package dorvira;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DeleteKeyListener3 implements KeyListener {

  final MainWindow owner;

  DeleteKeyListener3(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void keyTyped(KeyEvent e) {
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (KeyEvent.VK_DELETE == e.getKeyCode() || KeyEvent.VK_BACK_SPACE == e.getKeyCode()) {
      owner.deleteSelectedPoints();
      // Consuming the event keeps later key handling from also acting on the same press.
      e.consume();
    }
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }
}
