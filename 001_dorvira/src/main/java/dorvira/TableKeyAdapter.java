/*
 * Keyboard shortcuts for the component table, passed on to the owner dialog; the events are not
 * consumed.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyAdapter extends KeyAdapter {
  
  final FigurePropertiesDialog owner;
  
  TableKeyAdapter(FigurePropertiesDialog  n) {
    this.owner=n;
  }
  
  // Delete or Backspace removes rows, Alt+Up and Alt+Down reorder them
  public void keyPressed(KeyEvent event) {
    // The codes are KeyEvent constants: 127 VK_DELETE, 8 VK_BACK_SPACE, 38 VK_UP, 40 VK_DOWN.
    if ((event.getKeyCode() == 127) || (event.getKeyCode() == 8)) {
      owner.removeSelectedComponents();
    } else if ((event.isAltDown()) && (event.getKeyCode() == 38)) {
      owner.moveSelectedUp();
    } else if ((event.isAltDown()) && (event.getKeyCode() == 40))
      owner.moveSelectedDown();
  }
}
