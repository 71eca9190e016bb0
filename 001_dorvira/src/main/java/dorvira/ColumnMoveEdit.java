package dorvira;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves a column of a table to another index; the columns between shift by one towards the old
 * index. Formulas that refer to the moved columns are rewritten in the same step.
 */
public class ColumnMoveEdit extends Command2
{
	private Table table;
	private int from;
	private int to;

	protected ColumnMoveEdit(Table table, int from, int to)
	{
		super(table);
		this.table = table;
		this.from = from;
		this.to = to;
		setDescription("Move Column in Table '" + table.getTitle() + "'");
	}

	protected void apply()
	{
		move(from, to);
	}

	protected void undo()
	{
		move(to, from);
	}

	private void move(int start, int end)
	{
		int step = start < end ? 1 : -1;
		for (int i = start; i != end; i += step)
			table.swapSeries(i, i + step);
	}

	public static Command2 create(Table table, int from, int to)
	{
		ColumnMoveEdit inner = new ColumnMoveEdit(table, from, to);
		int step = from < to ? 1 : -1;
		Map rename = new HashMap();
		rename.put(from, to);
		for (int i = from + step; i != to + step; i += step)
			rename.put(i, i - step);
		CompoundCommand outer = ColumnFormula.updateColumnFormulas(table, rename);
		if(outer.isEmpty())
			return inner;
		outer.addCommand(inner);
		outer.setDescription(inner.getDescription());
		return outer;
	}
}
