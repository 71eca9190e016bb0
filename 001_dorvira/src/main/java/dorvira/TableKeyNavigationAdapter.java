/*
 * Keyboard listener for the table view. With the shortcut modifier held, arrow keys move the
 * selection to the edge of the run of numeric or NaN cells next to the lead cell, and Shift
 * extends the selection instead of replacing it. In an editable table, holding Alt, Windows or
 * Meta allows columns to be reordered by dragging headers until that key is released. F4 starts
 * header editing of the selected column when formula editing is allowed, and F3 refreshes the
 * viewer's panel in an editable table.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Provides spreadsheet-style keyboard navigation and entry for the table view.
 */
class TableKeyNavigationAdapter extends KeyAdapter {
	
    TableKeyNavigationAdapter(TableView win, AppContext ctx) {
    	window = win;
    	context = ctx;
	}

	@Override
	public void keyPressed(KeyEvent e) {
	    handleNavigationKey(e);
	    // Navigation runs first, so an arrow jump that consumed the event falls to the else
	    // branch; any other key, or a read-only table, also turns reordering off.
	    if(window.editable && !e.isConsumed() && (e.getKeyCode()==KeyEvent.VK_ALT || e.getKeyCode()==KeyEvent.VK_WINDOWS || e.getKeyCode()==KeyEvent.VK_META)) {
	        window.grid.getTableHeader().setReorderingAllowed(true);
	        window.grid.getTableHeader().setCursor(Icons.movePbCursor);
	        e.consume();
	    } else
	        window.grid.getTableHeader().setReorderingAllowed(false);
	    if(window.allowFormulaEdit && e.getKeyCode()==KeyEvent.VK_F4) {
	        int col = window.grid.getSelectedColumn();
	        if(col>=0)
	            window.headerDragHandler.startEditing(col);
	    }
		if(window.editable && e.getKeyCode()==KeyEvent.VK_F3) {
            context.getViewer().getPanel().refresh();
		}

	}
	@Override
	public void keyReleased(KeyEvent e) {
	   if(e.getKeyCode()==KeyEvent.VK_ALT || e.getKeyCode()==KeyEvent.VK_WINDOWS || e.getKeyCode()==KeyEvent.VK_META) {
	       window.grid.getTableHeader().setReorderingAllowed(false);
	       window.grid.getTableHeader().setCursor(null);
           e.consume();
	   }
	}

	/** Handles keyboard shortcuts for spreadsheet-style run navigation and selection growth. Row and column selection are handled separately, but both operate on the live selection models of `grid`, using contiguous non-`NaN` runs in the current worksheet as the movement unit rather than moving one cell at a time. */
	private void handleNavigationKey(KeyEvent e) {
	    if(e.isConsumed() || !ShortcutUtil.isShortcutDown(e))
	        return;
	    // xanch is the lead row and yanch the lead column, while the worksheet is read as
	    // getValue(column, row).
	    int xanch = window.grid.getSelectionModel().getLeadSelectionIndex();
	    int yanch = window.grid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
	    if(yanch<0 || xanch<0)
	        return; // no starting point
	    // Each direction needs a neighbouring cell and starts the run search from that neighbour,
	    // not from the lead cell.
	    if(e.getKeyCode()==KeyEvent.VK_UP &&     xanch-1>=0)
	    	selectRow(yanch, xanch, findRunStartRow(yanch, xanch-1), e.isShiftDown());
	    else
	    if(e.getKeyCode()==KeyEvent.VK_DOWN &&   xanch+1<window.worksheet.getRowCount())
	    	selectRow(yanch, xanch, findRunEndRow(yanch, xanch+1),   e.isShiftDown());
	    else
	    if(e.getKeyCode()==KeyEvent.VK_LEFT &&   yanch-1>=0)
	    	selectColumn(yanch, xanch, findRunStartColumn(yanch-1, xanch), e.isShiftDown());
	    else
	    if(e.getKeyCode()==KeyEvent.VK_RIGHT &&  yanch+1<window.worksheet.getColumnCount())
	    	selectColumn(yanch, xanch, findRunEndColumn(yanch+1, xanch),   e.isShiftDown());
	    else
	        return;
	    e.consume();
	}
	/**
	 * Walks down while cells match the start cell's kind, numeric or NaN. From a numeric start it
	 * returns the run's last numeric row; from a NaN start, the first numeric row after the gap.
	 * Example with rows 3 to 7 holding 1, 2, NaN, NaN, 5: a start at 3 stops at 5 and steps back
	 * to 4, while a start at 5 stops at 7. A NaN run reaching the end is clamped to the last row.
	 */
	private int findRunEndRow(int yanch, int xanch) {
	    boolean wasNaN = Double.isNaN(window.worksheet.getValue(yanch, xanch));
	    while (xanch<window.worksheet.getRowCount() && (wasNaN ^ !Double.isNaN(window.worksheet.getValue(yanch, xanch)))) 
	        xanch++;
	    if(!wasNaN)
	        xanch--;
	    if(xanch>=window.worksheet.getRowCount())
	        xanch = window.worksheet.getRowCount()-1;
	    return xanch;
	}
	/**
	 * Upward mirror of findRunEndRow, clamped at row 0; the two column finders below do the same
	 * across columns.
	 */
	private int findRunStartRow(int yanch, int xanch) {
	    boolean wasNaN = Double.isNaN(window.worksheet.getValue(yanch, xanch));
	    while (xanch>=0 && (wasNaN ^ !Double.isNaN(window.worksheet.getValue(yanch, xanch))))
	        xanch--;
	    if(!wasNaN)
	        xanch++;
	    if(xanch<=0)
	        xanch = 0;
	    return xanch;
	}
	private int findRunEndColumn(int yanch, int xanch) {
	    boolean wasNaN = Double.isNaN(window.worksheet.getValue(yanch, xanch));
	    while (yanch<window.worksheet.getColumnCount() && (wasNaN ^ !Double.isNaN(window.worksheet.getValue(yanch, xanch))))
	        yanch++;
	    if(!wasNaN)
	        yanch--;
	    if(yanch>=window.worksheet.getColumnCount())
	        yanch = window.worksheet.getColumnCount()-1;
	    return yanch;
	}
	private int findRunStartColumn(int yanch, int xanch) {
	    boolean wasNaN = Double.isNaN(window.worksheet.getValue(yanch, xanch));
	    while (yanch>=0 && (wasNaN ^ !Double.isNaN(window.worksheet.getValue(yanch, xanch))))
	        yanch--;
	    if(!wasNaN)
	        yanch++;
	    if(yanch<=0)
	        yanch = 0;
	    return yanch;
	}
	/**
	 * Shift adds the rows from the lead to emi, otherwise only emi is selected; either way emi
	 * becomes the new lead, so repeated presses continue from it.
	 */
	private void selectRow(int yanch, int xanch, int emi, boolean su) {
	    if(emi>=0 && emi<window.worksheet.getRowCount()) {
	        if(su)
	        	window.grid.addRowSelectionInterval(xanch, emi);
	        else
	        	window.grid.setRowSelectionInterval(emi, emi);
	        window.grid.scrollToCell(emi, yanch);
	    }
	}
	private void selectColumn(int yanch, int xanch, int emi, boolean su) {
	    if(emi>=0 && emi<window.worksheet.getColumnCount()) {
	        if(su)
	        	window.grid.addColumnSelectionInterval(yanch, emi);
	        else
	        	window.grid.setColumnSelectionInterval(emi, emi);
	        window.grid.scrollToCell(xanch, emi);
	    }
	}
    final TableView window;
    final AppContext context;

}
