/*
 * Exchanges the contents of two CurveLists through a copy of the first; doing this twice restores
 * both, so undo simply applies again.
 */
package dorvira;

public class FitIntervalAction extends Command2
{
	private CurveList firstSet;
	private CurveList secondSet;

	public FitIntervalAction(CurveList firstSet, CurveList secondSet)
	{
		super(firstSet);

		this.firstSet = firstSet;
		this.secondSet = secondSet;
	}
	
	@Override
	protected void apply()
	{	
		CurveList temp = firstSet.copy();
		firstSet.copyFrom(secondSet);
		secondSet.copyFrom(temp);
	}

	@Override
	protected void undo()
	{
		apply();
	}

	@Override
	public String getDescription()
	{
		return "Fit Interval Setting";
	}
}
