package dorvira;

public class ColumnEvaluatorEdit extends Command2
{
	private DataColumn column;
	private RecalculatingFunction evaluator;
	private boolean remove;
	/** Set once applied: the evaluator held from then on was taken off and this column let go of it. */
	private boolean applied;
	/** Whether this column listed the evaluator held as a user when it was taken off. */
	private boolean listed;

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
		// and is listed by this column again if it was before.
		if(evaluator != null)
		{
			if(applied)
			{
				evaluator.retakeColumns();
				if(listed)
					column.setFunction(evaluator);
			}
			evaluator.afterLoad();
		}
		// The evaluator taken off lets go of this column, and of its input columns once it computes
		// no column any more; they no longer list it as a user.
		if(oldEval != null && oldEval != evaluator)
		{
			if(!oldEval.hasSelfColumn())
				oldEval.releaseColumns();
			listed = column.getChildren().contains(oldEval);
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
