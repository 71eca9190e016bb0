/*
 * Undoable batch of numeric cell writes. Each apply swaps values[i] with the value at rows[i],
 * cols[i], so the same call serves as undo.
 */
package dorvira;

import java.util.ArrayList;

public class TableCellSwapEdit extends Command2
{
	private Table table;
	private int[] rows;
	private int[] cols;
	private int[] allCols;
	private double[] values;
	
	public TableCellSwapEdit(Table table, ArrayList curRows, ArrayList curCols, DoubleList newValues)
	{
		super(table);
		this.table = table;
		this.rows = new int[curRows.size()];
		this.cols = new int[curRows.size()];
		this.values = new double[curRows.size()];
		for(int i = 0; i < curRows.size(); ++i) {
			rows[i] = (Integer) curRows.get(i);
			cols[i] = (Integer) curCols.get(i);
			// newValues is read by position alongside curRows and curCols, so it needs at least
			// curRows' size.
			this.values[i] = newValues.get(i);
		}
		setDescription("Editing Table '" + table.getTitle() + "'");
		
		// lock series
		ArrayList allColsList = new ArrayList(table.getSeriesCount());
		// Distinct series indices, e.g. rows {2,0,2} give allCols {2,0}, whose events are muted
		// during the batch.
		for(int r : rows) {
			if( !allColsList.contains(r) )
				allColsList.add(r);
		}
		allCols = new int[allColsList.size()];
		for(int i = 0; i < allColsList.size(); ++i)
			allCols[i] = (Integer) allColsList.get(i);
		
		// current state will be swapped with new state
		remember( getStore().sizeOf(rows) );
		remember( getStore().sizeOf(cols) );
		remember( getStore().sizeOf(values) );
		remember( getStore().sizeOf(allCols) );
	}

	protected void apply()
	{
		for(int col : allCols)
			table.getSeriesAt(col).setEventsEnabled(false);
		for(int i = 0; i < rows.length; ++i) {
			// The value read before the write becomes the one restored by the next call.
			double oldValue = table.getValue(rows[i], cols[i]);
			table.setValue(rows[i], cols[i], values[i]);
			values[i] = oldValue;
		}
		for(int col : allCols)
			table.getSeriesAt(col).setEventsEnabled(true);
	}

	protected void undo()
	{
		apply();
	}

}
