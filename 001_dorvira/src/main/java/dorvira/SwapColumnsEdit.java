/*
 * Swaps two series of a Table as an undoable command; swapSeries is its own inverse, so undo
 * repeats apply.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

public class SwapColumnsEdit extends Command2
{
	private Table table;
	private int col1;
	private int col2;

	protected SwapColumnsEdit(Table table, int col1, int col2)
	{
		super(table);
		this.table = table;
		this.col1 = col1;
		this.col2 = col2;
		setDescription("Swap Columns in Table '" + table.getTitle() + "'");
	}

	protected void apply()
	{
		table.swapSeries(col1, col2);
	}

	protected void undo()
	{
		table.swapSeries(col1, col2);
	}

	public static Command2 create(Table table, int col1, int col2)
	{
		SwapColumnsEdit inner = new SwapColumnsEdit(table, col1, col2);
		
		// Formulas that refer to either column are rewritten through this two-way mapping, and the
		// swap itself runs after those updates inside the compound.
		Map rename = new HashMap();
		rename.put(col1, col2);
		rename.put(col2, col1);
		CompoundCommand outer = ColumnFormula.updateColumnFormulas(table, rename);
		if(outer.isEmpty())
			return inner;
		else {
			outer.addCommand(inner);
			outer.setDescription(inner.getDescription());
			return outer;
		}
	}

}
