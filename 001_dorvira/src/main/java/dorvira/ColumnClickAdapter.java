/*
 * A click on a cell in column 8 of the owner's table opens the owner's color chooser for that row
 * and consumes the click. Column 8 is the index PalettePointTableModel uses for the swatch color.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnClickAdapter extends MouseAdapter {

  final MainWindow owner;

  ColumnClickAdapter(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (owner.table.columnAtPoint(e.getPoint()) == 8 && owner.table.rowAtPoint(e.getPoint()) 
        >= 0) {
      owner.chooseColor(owner.table.rowAtPoint(e.getPoint()));
      e.consume();
    }
  }

}
