/*
 * Switches a column's computation on or off as an undoable command, keeping the previous state in
 * autoRecalc so undo repeats apply.
 */
package dorvira;

public class ToggleAutoRecalcEdit extends Command2
{
	private DataColumn column;
	private boolean autoRecalc;
	
	protected ToggleAutoRecalcEdit(DataColumn column, boolean value)
	{
		super(column);
		this.column = column;
		this.autoRecalc = value;
	}

	protected void apply()
	{
		RecalculatingFunction eval = column.getComputation();
		// When the column has no computation, the command does nothing.
		if(eval == null)
			return;
		boolean oldAutoRecalc = eval.isRecalcPending();
		column.setComputationEnabled(autoRecalc);
		autoRecalc = oldAutoRecalc;
	}

	protected void undo()
	{
		apply();
	}
	
	public String getDescription()
	{
		return "Toggle Auto Recalculate Column";
	}
	
	public static CompoundCommand create(DataColumn column, boolean autoRecalc)
	{
		CompoundCommand command = new CompoundCommand("Toggle Auto Recalculate Column");
		command.add( new ToggleAutoRecalcEdit(column, autoRecalc) );
		// Turning it on also adds a recalculation of the computation the column holds now.
		if(autoRecalc)
			command.add( new RecalculateColumnEdit(column.getComputation()) );
		return command;
	}

}
