/*
 * Locks or unlocks a Parameter: apply swaps the stored flag with the parameter's fixed state, so
 * undo repeats apply to swap back.
 */
package dorvira;

public class CurveLockAction extends Command2
{
	private Parameter curve;
	private boolean locked;
	
	public CurveLockAction(Parameter curve, boolean locked)
	{
		super(curve);
		
		this.curve = curve;
		this.locked = locked;
	}

	@Override
	protected void apply()
	{
		boolean tempValue = curve.isFixed();
		curve.setFixed(locked);
		locked = tempValue;
	}

	@Override
	protected void undo()
	{
		apply();
	}

	@Override
	public String getDescription()
	{
		return "Curve Parameter Lock";
	}
}
