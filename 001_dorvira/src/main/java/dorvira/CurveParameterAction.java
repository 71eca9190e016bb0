/*
 * Changes a parameter's value without merging: apply swaps the stored value with the parameter's
 * current one, and undo applies again to swap back.
 */
package dorvira;

public class CurveParameterAction extends Command2
{
	private Parameter curve;
	private double value;
	
	public CurveParameterAction(Parameter curve, double value)
	{
		super(curve);
		
		this.curve = curve;
		this.value = value;
	}

	@Override
	protected void apply()
	{
		double oldValue = curve.getValue();

		curve.setValueAndNotify(value);
		
		value = oldValue;
	}

	@Override
	protected void undo()
	{
		apply();
	}

	@Override
	public String getDescription()
	{
		return "Curve Parameter Changing";
	}
}
