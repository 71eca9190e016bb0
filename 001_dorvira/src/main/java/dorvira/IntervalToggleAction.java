/*
 * Adds an interval to a set or removes it, depending on whether the set holds it when apply runs,
 * so undo just toggles again.
 */
package dorvira;

public class IntervalToggleAction extends Command2
{
	private CurveList intervalSet;
	private Interval interval;
	/**
	 * Fixed at construction and used only for the description text.
	 */
	private boolean isAdding;

	public IntervalToggleAction(CurveList intervalSet, Interval interval)
	{
		super(intervalSet);

		this.intervalSet = intervalSet;
		this.interval = interval;
		isAdding = !intervalSet.getIntervals().contains(interval);
	}

	@Override
	protected void apply()
	{
		if(intervalSet.getIntervals().contains(interval))
			intervalSet.removeInterval(interval);
		else
			intervalSet.addInterval(interval);
	}

	@Override
	protected void undo()
	{
		apply();
	}

	@Override
	public String getDescription()
	{
		return "Interval "+(isAdding?"Add":"Remove");
	}
}
