/*
 * Writes a batch of char[] cell contents into a Table. Each apply exchanges the stored contents
 * with the cells' current ones, so undo simply applies again.
 */
package dorvira;

import java.util.ArrayList;

public class TableCellContentsEdit extends Command2
{
	private Table table;
	private int[] allCols;
	private int[] rows;
	private int[] cols;
	private char[][] contents;

	public TableCellContentsEdit(Table table, ArrayList curRows, ArrayList curCols, ArrayList curContents)
	{
		super(table);
		this.table = table;
		// All three arrays take curRows' size; curCols and curContents are read at the same
		// indices and must be at least that long.
		this.rows = new int[curRows.size()];
		this.cols = new int[curRows.size()];
		this.contents = new char[curRows.size()][];
		for(int i = 0; i < curRows.size(); ++i) {
			rows[i] = (Integer) curRows.get(i);
			cols[i] = (Integer) curCols.get(i);
			this.contents[i] = (char[]) curContents.get(i);
		}
		setDescription("Editing Table '" + table.getTitle() + "'");

		// lock series
		ArrayList allColsList = new ArrayList(table.getSeriesCount());
		// Collects each distinct first index once, the series index that getSeriesAt takes, so
		// events are switched once per series.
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
		for(int i = 0; i < rows.length; ++i) {
			char[] oldContents = table.getChars(rows[i], cols[i]);
			// Cells with no current contents add nothing to the remembered size.
			if( oldContents != null )
				remember( getStore().sizeOf(oldContents) );
		}
		remember( getStore().sizeOf(allCols) );
	}

	protected void apply()
	{
		// Series events stay off until every cell is written and are turned back on afterwards.
		for(int col : allCols)
			table.getSeriesAt(col).setEventsEnabled(false);
		for(int i = 0; i < rows.length; ++i) {
			char[] oldContents = table.getChars(rows[i], cols[i]);
			table.setChars(rows[i], cols[i], contents[i]);
			contents[i] = oldContents;
		}
		for(int col : allCols)
			table.getSeriesAt(col).setEventsEnabled(true);
	}

	protected void undo()
	{
		apply();
	}

}
