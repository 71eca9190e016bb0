/*
 * Opens an AddDataDialog for the figure with the given items, then clears the component table's
 * selection after setVisible returns.
 */
package dorvira;

import java.util.ArrayList;

class OpenDialogRunnable implements Runnable {
  final ArrayList items;
  final FigurePropertiesDialog owner;

  OpenDialogRunnable(FigurePropertiesDialog n, ArrayList list) {
    owner = n;
    items = list;
  }

  public void run() {
    new AddDataDialog(owner.owner, items, null, owner.figure, 0).setVisible(true);
    owner.componentTable.clearSelection();
  }
}
