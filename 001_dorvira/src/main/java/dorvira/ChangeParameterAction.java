/*
 * Records a Parameter's value change so it can be undone, and folds repeated changes to the same
 * parameter into one pending command.
 */
package dorvira;

public class ChangeParameterAction extends PlotCommand
{
	private Parameter curve;
	private double value;
	
	public ChangeParameterAction(Parameter curve, double value)
	{
		super(curve);
		
		this.curve = curve;
		this.value = value;
	}
	
	/**
	 * If the last command is an unexecuted ChangeParameterAction on an equal parameter, the value
	 * is set directly and no new command is made; otherwise a new one is executed.
	 */
	public static void mergeOrCreate(AppContext context, Parameter curve, double value)
	{
		Command2 lastCommand = context.getListeners().lastCommand();
		
		if(lastCommand != null && lastCommand instanceof ChangeParameterAction)
		{
			ChangeParameterAction changeAction = (ChangeParameterAction)lastCommand;
			
			if(!changeAction.executed && changeAction.curve.equals(curve))
			{
				curve.setValueAndNotify(value);
				return;
			}
		}
		
		ChangeParameterAction newCommand = new ChangeParameterAction(curve, value);
		
		newCommand.execute();
	}

	/**
	 * Swaps values: with the parameter at 3 and 5 stored, apply sets 5 and stores 3, so undo
	 * calling apply restores 3.
	 */
	@Override
	protected void apply()
	{
		double tempValue = curve.getValue();

		curve.setValueAndNotify(value);
		
		value = tempValue;
	}

	@Override
	protected void undo()
	{
		apply();
	}

	@Override
	public String getDescription()
	{
		return "Changing Parameter";
	}
}
