package dorvira;

public class CellTextEdit extends Command2
{
	private Table table;
	private int row;
	private int col;
	private char[] content;
	
	public CellTextEdit(Table table, int row, int col, char[] content)
	{
		super(table);
		this.table = table;
		this.row = row;
		this.col = col;
		this.content = content;
		// Old contents are captured only when row and col are in range and the cell is non-null.
		if(col < table.getLength() && row < table.getSeriesCount()) {
			char[] oldContent = table.getChars(row, col);
			// TODO: what if oldContent == null and explicitely set cell elements to the same value as implicitly used cell elements.
			if( oldContent != null )
				remember( getStore().sizeOf(oldContent) ); // keep the old content for undoing
		}
	}

	protected void apply()
	{
		char[] oldContent = table.getChars(row, col);
		table.setChars(row, col, content);
		// The replaced contents are kept so the next call restores them; undo is apply.
		content = oldContent;
	}

	protected void undo()
	{
		apply();
	}
	
	public String getDescription()
	{
		return "Editing Table '" + table.getTitle() + "'";
	}
}
