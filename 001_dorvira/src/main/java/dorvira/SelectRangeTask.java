/*
 * Runs after a drop to replace the table selection with rows fromRow to toRow; the selection is
 * always cleared, and the range is applied only when both ends are existing rows.
 */
package dorvira;

class SelectRangeTask implements Runnable {
    final int fromRow;
    final int toRow;
    final CurveTransferHandler handler;
    
    SelectRangeTask(CurveTransferHandler handler, int fromRow, int toRow) {
        this.handler = handler;
        this.fromRow = fromRow;
        this.toRow = toRow;
    }

    @Override
    public void run() {
        handler.table.clearSelection();
        if (fromRow >= 0 && toRow >= 0 && fromRow < handler.table.getRowCount() && toRow < handler.table.getRowCount()) {
            handler.table.addRowSelectionInterval(fromRow, toRow);
        }
    }
}
