package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;

import javax.swing.ListSelectionModel;

/**
 * This class handles the activity of the mouse on the header for the
 * purpose of managing column selection:
 * 1. Ctrl/Cmd-click toggles the selection of a column
 * 2. Selecting columns also selects all rows, unless the table is in single selection mode
 * 3. When a single column is selected, and then column selection is removed,
 *    row selection remains.
 */
class ColumnSelectionHandler extends MouseAdapter implements MouseMotionListener
{
    /**
     * Temporary variable for holding column-at-point on pressing
     */
    private int pressedColumn;

    final EditableTable table;

    ColumnSelectionHandler(EditableTable table)
    {
        this.table = table;
    }

    /**
     * Handles selection of a range of columns
     */
    private void selectColumnRange(int startColumn, int endColumn) {
        // Out-of-range bounds do nothing, and the two bounds may come in either order.
        if (startColumn >= 0 && endColumn >= 0 && startColumn < table.getColumnCount() && endColumn < table.getColumnCount()) {
            table.setColumnSelectionInterval(Math.min(startColumn, endColumn), Math.max(startColumn, endColumn));
            // select all rows as well
            ListSelectionModel selModel = table.getSelectionModel();
            // Single selection mode allows only one row, so rows are left as they are in that
            // mode.
            if (table.getRowCount() > 0 && selModel.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION)
                table.setRowSelectionInterval(0, table.getRowCount() - 1);
        }
    }

    /**
     * Handles selection of adjacent columns
     * By adjacency what is meant is:
     * 1. If there are already column selections, the lowest boundary of the current range
     *    and the currently selected column - the lower one of the two - is taken as the
     *    lower boundary of the new range. Similarly, the highest boundary of the current
     *    range and the currently selected column - the higher one of the two - is taken
     *    as the higher boundary of the new range.
     * 2. If there are no column selections, select only the current column
     *
     * @param col The column to be included in selection
     */
    private void extendSelection(int col) {
        // E.g. with columns 2 and 5 selected, a Shift-press on 7 adds 2 to 7. Existing selections
        // are kept.
        int fromCol = col, toCol = col;

        int[] selectedCols = table.getSelectedColumns();
        if (selectedCols.length > 0) {
            Arrays.sort(selectedCols);
            fromCol = Math.min(fromCol, selectedCols[0]);
            toCol = Math.max(toCol, selectedCols[selectedCols.length - 1]);
        }
        table.addColumnSelectionInterval(fromCol, toCol);
    }

    /**
     * Adds a column to selection
     */
    private void addColumn(int col) {
        table.addColumnSelectionInterval(col, col);
    }

    /**
     * Removes a column from selection
     */
    private void removeColumn(int col) {
        table.removeColumnSelectionInterval(col, col);
    }

    /**
     * Finds and scrolls to the specified column (if out of view)
     */
    private void scrollToColumn(int col) {
        // Uses the row at the top of the visible area, so only the horizontal position changes.
        table.scrollRectToVisible(table.getCellRect(table.rowAtPoint(table.getVisibleRect().getLocation()), col, true));
    }

    /**
     * Handles mouse pressing. Column selection happens when the mouse is first pressed,
     * and dragging across the header extends it to a range of columns.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
        // the table takes the focus on header presses
        table.requestFocusInWindow();

        // This is -1 on the border bands, and then a drag from this press selects nothing.
        pressedColumn = table.columnAtHeaderPoint(e.getPoint());

        int[] selectedColumns = table.getSelectedColumns();

        // Acts only without Alt and on single clicks. A plain left press always acts. Other
        // buttons act only when the pressed column is not already selected, so they keep an
        // existing selection.
        if (!e.isAltDown() &&
             e.getClickCount() == 1 &&
             ((e.getButton() == MouseEvent.BUTTON1 && !e.isPopupTrigger()) ||
              (selectedColumns == null || selectedColumns.length == 0 || !isColumnSelected(pressedColumn)))) {

            int selectedColumn = table.columnAtHeaderPoint(e.getPoint());
            if (selectedColumn >= 0) {
                // The shortcut key toggles one column, Shift extends the range, and a plain press
                // selects just this column plus all rows.
                if (ShortcutUtil.isShortcutDown(e)) {
                    if (isColumnSelected(selectedColumn))
                        removeColumn(selectedColumn);
                    else
                        addColumn(selectedColumn);
                } else if (e.isShiftDown())
                    extendSelection(selectedColumn);
                else
                    selectColumnRange(selectedColumn, selectedColumn);

                scrollToColumn(selectedColumn);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) { }

    /**
     * Checks if a column is currently selected or not
     *
     * @return true if the column is selected
     */
	private boolean isColumnSelected(int col)
	{
        int[] selectedColumns = table.getSelectedColumns();
        for (int i : selectedColumns)
            if (i == col)
                return true;
        return false;
	}

	@Override
	public void mouseClicked(MouseEvent e) { }

	@Override
	public void mouseDragged(MouseEvent e) {
        // Only unmodified drags select, as a range from the pressed column to the column under the
        // pointer.
        if (!e.isMetaDown() && !ShortcutUtil.isShortcutDown(e) && !e.isShiftDown() && !e.isAltDown()) {
            int selectedColumn = table.columnAtHeaderPoint(e.getPoint());
            if (pressedColumn >= 0 && selectedColumn >= 0) {
                selectColumnRange(pressedColumn, selectedColumn);
                scrollToColumn(selectedColumn);
            }
        }
    }

	@Override
	public void mouseMoved(MouseEvent e) { }

}
