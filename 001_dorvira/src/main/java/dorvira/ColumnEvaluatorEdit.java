package dorvira;

public class ColumnEvaluatorEdit extends Command2
{
	private DataColumn column;
	private RecalculatingFunction evaluator;
	private boolean remove;
	/** Set once applied: the evaluator held from then on was taken off, its inputs and this column let go. */
	private boolean applied;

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
		// afterLoad runs on every evaluator installed, including the old one restored by undo,
		// which takes its input columns again (once, however many of its columns it comes back to)
		// and is listed by this column again.
		if(evaluator != null)
		{
			if(applied)
			{
				evaluator.retakeColumns();
				column.setFunction(evaluator);
			}
			evaluator.afterLoad();
		}
		// The evaluator taken off lets go of its input columns and of this column, which no longer
		// list it as a user.
		if(oldEval != null && oldEval != evaluator)
		{
			oldEval.releaseColumns();
			column.detachFunction(oldEval);
		}
		evaluator = oldEval;
		applied = true;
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
