/*
 * Deferred task that moves the table's single-cell selection to the cell below the given one and
 * scrolls it into view; on the last row it selects the given cell itself.
 */
package dorvira;

class DelayedSelectionTask implements Runnable
{
    final int row, column;
    final EditableTable table;

    DelayedSelectionTask(EditableTable table, int row, int column)
    {
        this.table = table;
        this.row = row;
        this.column = column;
    }

    public void run()
    {
        // Example with 5 rows: row 3 selects row 4, row 4 selects row 4 itself, and row 5 or more
        // selects nothing.
        if (row + 1 < table.getRowCount() && column < table.getColumnCount()) {
            table.setColumnSelectionInterval(column, column);
            table.setRowSelectionInterval(row + 1, row + 1);
            table.scrollToCell(row + 1, column);
        } else if (row < table.getRowCount() && column < table.getColumnCount()) {
            table.setColumnSelectionInterval(column, column);
            table.setRowSelectionInterval(row, row);
            table.scrollToCell(row, column);
        }
    }
}
