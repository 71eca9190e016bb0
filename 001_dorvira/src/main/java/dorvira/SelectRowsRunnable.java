/*
 * Reselects a row range in the component table after the transfer handler moves rows. It clears
 * the selection first and applies the range only when both ends are existing rows.
 */
package dorvira;

class SelectRowsRunnable implements Runnable {
  
  final int startRow;
  final int endRow;

  final TableRowTransferHandler outer;
  
  SelectRowsRunnable(TableRowTransferHandler handler, int i, int i1) {
    this.outer = handler;
    this.startRow = i;
    this.endRow = i1;
  } 
  
  public void run() {
    outer.owner.componentTable.clearSelection();
    if ((startRow >= 0) && (endRow >= 0) && (startRow < outer.owner.componentTable.getRowCount()) && (endRow < outer.owner.componentTable.getRowCount())) {
      outer.owner.componentTable.addRowSelectionInterval(startRow, endRow);
    }
  }

}
