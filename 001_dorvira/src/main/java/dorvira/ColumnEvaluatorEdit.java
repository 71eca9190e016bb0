package dorvira;

public class ColumnEvaluatorEdit extends Command2
{
	private DataColumn column;
	private RecalculatingFunction evaluator;
	private boolean remove;

	public ColumnEvaluatorEdit(DataColumn column, RecalculatingFunction evaluator)
	{
		super(column);
		this.column = column;
		this.evaluator = evaluator;
		this.remove = false;
	}
	
	/**
	 * Removal installs a null evaluator; undo puts the old one back.
	 */
	public ColumnEvaluatorEdit(DataColumn column)
	{
		super(column);
		this.column = column;
		this.evaluator = null;
		this.remove = true;
	}
	
	protected void apply()
	{
		RecalculatingFunction oldEval = column.getComputation();
		column.setComputation(evaluator);
		// afterLoad runs on every evaluator installed, including the old one restored by undo.
		if(evaluator != null)
			evaluator.afterLoad();
		evaluator = oldEval;
	}

	protected void undo()
	{
		apply();
	}
	
	public String getDescription()
	{
		return ( (remove) ? "Remove" : "Set" ) + " Column " + column.getDisplayName() + " Evaluator";
	}
}
