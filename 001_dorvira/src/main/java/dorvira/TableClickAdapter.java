/*
 * Handles clicks in the component table. A click on a row selects that row only when nothing is
 * selected yet, and a double click opens the editor for the current selection.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableClickAdapter extends MouseAdapter {
  
  final FigurePropertiesDialog owner;
  
  TableClickAdapter(FigurePropertiesDialog  n) {
    this.owner=n;
  }
  
  public void mouseClicked(MouseEvent event) {
    if (event.isConsumed() || event.isPopupTrigger()) {
      return;
    }
    // rowAtPoint gives -1 below the last row, which the range check rejects.
    int rowAtPoint = owner.componentTable.rowAtPoint(event.getPoint());
    if ((rowAtPoint >= 0) && (rowAtPoint < owner.componentTable.getRowCount())) {
      if (owner.componentTable.getSelectedRowCount() == 0) {
        owner.componentTable.setRowSelectionInterval(rowAtPoint, rowAtPoint);
      }

      if (event.getClickCount() == 2)
        owner.editSelectedComponent();
    }
  }
}
