/*
 * Transposes a Table's series and elements in place as an undoable command. transposeTable
 * measures the filled block, deletes surplus series through ElementDeleter and runs a
 * TableResizeEdit. apply drops or adds series and resets series lengths, moving values outside the
 * leading square block across; transposeSquare then mirrors the square block. undo walks the same
 * steps back, and both hold the table's view on a blank Table while the series change.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;

public class TableResizeEdit extends Command2
{
	private Table table;
	/**
	 * Series removed by the resize; apply empties them and undo refills and reappends them.
	 */
	private ArrayList oldRows;
	private ArrayList newRows;
	/**
	 * newRowCount is the new element count per series, and newColCount is the new series count.
	 */
	private int newRowCount, newColCount;
	private int oldRowCount, oldColCount;
	private TableView savedState;

	protected TableResizeEdit(Table sheet, ArrayList removedRows, int rowCount, int colCount)
	{
		super(sheet);
		this.table = sheet;
		this.oldRows = removedRows;
		this.newRowCount = rowCount;
		this.newColCount = colCount;
		oldRowCount = table.getSeriesCount();
		oldColCount = table.getLength();
	}

	protected void apply()
	{
		setHold(true);
		final int rem = newColCount;
		final int cols = newRowCount;
		// Series from index newColCount on are dropped first; when 3 series become 2, series 2
		// goes.
		table.removeSeriesRange(rem, oldRowCount - rem);
		int seriesOffset = Math.min(newRowCount, newColCount);
		int rowsBefore = table.getSeriesCount();
		// Extra series are built only on the first apply, so a redo appends the same DataColumn
		// objects again.
		if(newRows == null) {
			newRows = new ArrayList();
			for(int i = table.getSeriesCount(); i < rem; ++i) {
				DataColumn list = new DataColumn();
				list.resize(cols);
				newRows.add(list);
			}
		}
		int tableSeriesCount = table.getSeriesCount();
		// With more series than elements, series iRow element iCol moves to series iCol element
		// iRow before lengths are cut to newRowCount.
		if(newColCount > newRowCount) {
			for(int iRow = 0; iRow < newRowCount; ++iRow)
				for(int iCol = seriesOffset; iCol < newColCount; ++iCol) {
					DataColumn col = (iCol < tableSeriesCount) ? table.getSeriesAt(iCol) : (DataColumn) newRows.get(iCol - tableSeriesCount);
					col.getValues().set(iRow, table.getValue(iRow, iCol));
				}
			table.setSeriesRows(cols);
			table.appendSeriesList(newRows);
		}
		else {
			// With fewer series, lengths grow first so that element iCol of a dropped series can
			// land at element iRow of series iCol.
			table.setSeriesRows(cols);
			for(int iRow = seriesOffset; iRow < newRowCount; ++iRow)
				for(int iCol = 0; iCol < newColCount; ++iCol) {
					DataColumn col = (iRow < tableSeriesCount) ? table.getSeriesAt(iRow) : (DataColumn) oldRows.get(iRow - tableSeriesCount);
					table.setValue(iCol, iRow, col.getNumber(iCol));
				}
		}
		for(Iterator iter = oldRows.iterator(); iter.hasNext();) {
			DataColumn list = (DataColumn) iter.next();
			list.getValues().clear();
		}
		transposeSquare();
		for(int i = 0; i < rowsBefore; ++i)
			table.getSeriesAt(i).fireLayoutChanged();
		setHold(false);
	}

	protected void undo()
	{
		setHold(true);
		int seriesOffset = Math.min(newRowCount, newColCount);
		int rowsBefore = table.getSeriesCount();
		// undo drops the appended series from the end, restores length oldColCount and copies
		// their values back into the leading series.
		if(newColCount > newRowCount) {
			table.removeSeriesRange(table.getSeriesCount() - newRows.size(), newRows.size());
			table.setSeriesRows(oldColCount);
			int tableSeriesCount = table.getSeriesCount();
			for(int iRow = 0; iRow < newRowCount; ++iRow)
				for(int iCol = seriesOffset; iCol < newColCount; ++iCol) {
					DataColumn col = (iCol < tableSeriesCount) ? table.getSeriesAt(iCol) : (DataColumn) newRows.get(iCol - tableSeriesCount);
					table.getSeriesAt(iRow).getValues().set(iCol, col.getNumber(iRow));
				}
			for(int iRow = seriesOffset; iRow < table.getSeriesCount(); ++iRow)
				for(int iCol = 0; iCol < oldColCount; ++iCol)
					table.getSeriesAt(iRow).getValues().set(iCol, Double.NaN);
			for(Iterator iter = oldRows.iterator(); iter.hasNext();) {
				DataColumn list = (DataColumn) iter.next();
				list.resize(oldColCount);
			}
			table.appendSeriesList(oldRows);
		}
		else {
			// Here the removed series are refilled first from their transposed positions, then
			// appended once lengths are back to oldColCount.
			for(Iterator iter = oldRows.iterator(); iter.hasNext();) {
				DataColumn list = (DataColumn) iter.next();
				list.resize(oldColCount);
			}
			int tableSeriesCount = table.getSeriesCount();
			for(int iRow = seriesOffset; iRow < newRowCount; ++iRow)
				for(int iCol = 0; iCol < newColCount; ++iCol) {
					DataColumn col = (iRow < tableSeriesCount) ? table.getSeriesAt(iRow) : (DataColumn) oldRows.get(iRow - tableSeriesCount);
					col.getValues().set(iCol, table.getValue(iCol, iRow));
				}
			table.setSeriesRows(oldColCount);
			table.appendSeriesList(oldRows);
			for(int iRow = 0; iRow < newRowCount; ++iRow)
				for(int iCol = newColCount; iCol < oldColCount; ++iCol)
					table.getSeriesAt(iRow).getValues().set(iCol, Double.NaN);
		}
		transposeSquare();
		for(int i = 0; i < rowsBefore; ++i)
			table.getSeriesAt(i).fireLayoutChanged();
		setHold(false);
	}

	private void setHold(boolean hold)
	{
		// Holding points the TableView showing this table, if there is one, at a blank Table;
		// releasing points it back and forgets it.
		if(hold || savedState == null) {
			CurvePanel view = table.getHost().getOptions().findFrameFor(table);
			if(view instanceof TableView) {
				savedState = (TableView)view;
				savedState.setSheet(new Table());
			}
		}
		else {
			savedState.setSheet(table);
			savedState = null;
		}
	}

	private void transposeSquare()
	{
		// Mirrors the leading min-by-min block across its diagonal; in a 2-by-2 block only (1,0)
		// and (0,1) trade places, so a second call restores them.
		int bound = Math.min(newRowCount, newColCount);
		for(int iRow = 0; iRow < bound; ++iRow)
			for(int iCol = 0; iCol < iRow; ++iCol) {
				double val = table.getValue(iRow, iCol);
				table.getSeriesAt(iRow).getValues().set(iCol, table.getValue(iCol, iRow));
				table.getSeriesAt(iCol).getValues().set(iRow, val);
			}
	}

	public static void transposeTable(AppContext context, Table table) 
	{
		int rowCount = table.getSeriesCount();
		int colCount = table.getLength();

		// find out which columns really contain data
		int firstRow = 0;
		int lastRow = 0;
		int firstCol = 0;
		int lastCol = 0;
		// Only the last series and element holding a non-NaN value are tracked, and the first ones
		// stay 0, so an all-NaN table still yields 1 by 1.
		for(int row = firstRow; row < rowCount; ++row)
			for(int col = firstCol; col < colCount; ++col)
				if( !Double.isNaN(table.getValue(row, col)) ) {
					lastRow = Math.max(lastRow, row);
					lastCol = Math.max(lastCol, col);
				}
		// 3 filled series of 2 elements give nRowCount 2 and nColCount 3, which is 2 series of 3
		// elements after transposing.
		int nRowCount = lastCol - firstCol + 1;
		int nColCount = lastRow - firstRow + 1;
		
		CompoundCommand command = new CompoundCommand("Table Transposing");
		ArrayList targetCols = new ArrayList();
		// delete excessive rows
		if(nRowCount < rowCount) {
			ArrayList curRows = new ArrayList();
			for(int row = nRowCount; row < rowCount; ++row) {
				curRows.add(table.getSeriesAt(row));
				targetCols.add(table.getSeriesAt(row));
			}
			ElementDeleter deleter = new ElementDeleter(context, curRows);
			// Cancelling the delete dialog abandons the transpose before anything runs.
			if(deleter.hasPendingChanges() && !DeleteDialog.show(context, deleter))
				return;
			CompoundCommand deletion = deleter.buildPartialDeletion();
			if(deletion.getCommandCount() > 0)
				command.add(deletion);
		}
		// resize table
		command.add(new TableResizeEdit(table, targetCols, nColCount, nRowCount));
		command.execute();
	}

}
