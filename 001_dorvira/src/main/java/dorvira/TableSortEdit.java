/*
 * Reorders the same elements in several table columns as one undoable command. Each apply moves
 * the old element at toIndices[i] to fromIndices[i] and then swaps the two index arrays, so the
 * next apply reverses the move.
 */
package dorvira;

import java.util.ArrayList;

public class TableSortEdit extends ColumnSelectionCommand
{
	private Table table;
	private int[] columns;
	private int[] fromIndices;
	private int[] toIndices;
	
	public TableSortEdit(Table table, int[] columns, int[] fromIndices, int[] toIndices)
	{
		super(table);
		this.table = table;
		this.columns = columns;
		this.fromIndices = fromIndices;
		this.toIndices = toIndices;
		
		remember(getStore().sizeOf(columns));
		remember(getStore().sizeOf(fromIndices));
		remember(getStore().sizeOf(toIndices));
	}

	protected void apply()
	{
		ArrayList<DataColumn> cols = (ArrayList<DataColumn>) collectColumns(table, columns);
		for(final DataColumn col : cols)
		{
			if(col.isTextMode()) {
				ArrayList cells = col.getTextCells();
				ArrayList tmp = new ArrayList();
				// Every element is read from a copy taken before any write, so no value is read
				// after it has been overwritten.
				tmp.addAll(cells);
				for(int i = 0; i < fromIndices.length; ++i)
					cells.set(fromIndices[i], tmp.get(toIndices[i]));
			}
			else {
				double[] values = col.getValues().getArray();
				double[] tmp = col.getValues().copyList().getArray();
				for(int i = 0; i < fromIndices.length; ++i)
					values[fromIndices[i]] = tmp[toIndices[i]];
			}
		}
		for(int col : columns)
			table.getSeriesAt(col).fireLayoutChanged();
		
		// With fromIndices {0,1} and toIndices {1,0}, one apply swaps elements 0 and 1, and the
		// next swaps them back.
		int[] tmp = fromIndices;
		fromIndices = toIndices;
		toIndices = tmp;
	}

	protected void undo()
	{
		apply();
	}
	
	public String getDescription()
	{
		return "Table Sorting";
	}

}
