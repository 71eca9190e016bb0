/*
 * A Runnable that can select a block of grid columns and scrolls that block into view.
 */
package dorvira;

class ColumnScrollTask implements Runnable {

    final DataTablePanel p;
    final boolean select;
    final int column;
    final int count;
    
    ColumnScrollTask(DataTablePanel p, boolean select, int column, int count) {
        this.p = p;
        this.select = select;
        this.column = column;
        this.count = count;
    }
    
    @Override
    public void run() {
        if(select) {
            // The interval is inclusive, so column 3 with count 2 selects columns 3 and 4.
            p.grid.setColumnSelectionInterval(column, column+count-1);
            // All rows are selected so whole columns appear selected. This is skipped on an empty
            // grid, where the interval would be 0 to -1.
            if(p.grid.getRowCount() > 0) p.grid.setRowSelectionInterval(0, p.grid.getRowCount() - 1);
        }
        // The scroll target is the union of the row 0 cells at column and at column+count, the
        // cell just past the block.
        p.grid.scrollRectToVisible(p.grid.getCellRect(0, column, true)
            .union(p.grid.getCellRect(0, column+count, true)));
    }
    
}
