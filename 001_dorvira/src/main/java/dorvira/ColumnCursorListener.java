/*
 * Shows a hand cursor while the mouse is over column 8 of the owner's table, and the default
 * cursor elsewhere.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ColumnCursorListener extends MouseMotionAdapter {

  final MainWindow owner;

  ColumnCursorListener(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    Cursor oldCursor = owner.table.getCursor();
    Cursor newCursor = owner.table.columnAtPoint(e.getPoint()) == 8 ? Cursor.getPredefinedCursor(
      Cursor.HAND_CURSOR
    ) : Cursor.getDefaultCursor();
    // The cursor is set only when it changes, not on every mouse move.
    if (!newCursor.equals(oldCursor)) {
      owner.table.setCursor(newCursor);
    }
  }

}
