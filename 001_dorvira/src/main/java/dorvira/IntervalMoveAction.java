/*
 * Drags one end of an interval within its set, with undo, and merges successive drags of the same
 * end into one pending command. When the executed flag is already set, apply also absorbs
 * intervals that the moved one now covers or reaches, and keeps them so undo can put them back.
 */
package dorvira;

import java.util.ArrayList;

public class IntervalMoveAction extends PlotCommand
{
	private Interval interval;
	private CurveList intervalSet;
	private boolean movingStart;
	private double position;
	/**
	 * The moved end's value at construction, which undo restores.
	 */
	private double originalValue;
	/**
	 * Intervals removed by absorbOverlaps, which undo adds back.
	 */
	private ArrayList absorbedIntervals = new ArrayList();

	public IntervalMoveAction(Interval interval, CurveList intervalSet, boolean movingStart, double position)
	{
		super(intervalSet);

		this.interval = interval;
		this.intervalSet = intervalSet;
		this.position = position;
		this.movingStart = movingStart;
		
		if(movingStart)
			originalValue = interval.getStart();
		else
			originalValue = interval.getEnd();
	}
	
	/**
	 * Merges into an unexecuted last IntervalMoveAction on an equal interval that moves the same
	 * end; for a new command, the set is cast to CurveList.
	 */
	public static void mergeOrCreate(AppContext context, Interval interval, Intervals intervalSet, boolean movingStart, double newPos)
	{
		Command2 lastCommand = context.getListeners().lastCommand();
		
		if(lastCommand != null && lastCommand instanceof IntervalMoveAction)
		{
			IntervalMoveAction intervalMove = (IntervalMoveAction)lastCommand;
			
			if(!intervalMove.executed && intervalMove.interval.equals(interval) && intervalMove.movingStart == movingStart)
			{
				intervalMove.setPosition(newPos);
				return;
			}
		}
		
		IntervalMoveAction newCommand = new IntervalMoveAction(interval, (CurveList) intervalSet, movingStart, newPos);
		
		newCommand.execute();
	}

	protected void setPosition(double value)
	{
		position = value;

		if(movingStart)
			interval.setStart(value);
		else
			interval.setEnd(value);
	}

	/**
	 * Makes two passes over the set. First it removes and records intervals whose two ends both
	 * lie inside the moved one. Then it merges the first other interval that contains the moved
	 * end: moving the end of [2,6] to 8 over [7,10] gives [2,10] and removes [7,10].
	 */
	@Override
	protected void absorbOverlaps()
	{
		absorbedIntervals.clear();
		ArrayList intervals = intervalSet.getIntervals();
		Interval f;

		// absorb hidden intervals
		for(int i = 0; i < intervals.size(); i++)
		{
			f = (Interval) intervals.get(i);
			if(!interval.equals(f) && interval.contains(f.getStart()) && interval.contains(f.getEnd()))
			{
				// The decrement makes the next pass check index i again, where a later entry lands
				// if the removal shortens the list.
				f = (Interval) intervals.get(i--);
				intervalSet.removeInterval(f);
				absorbedIntervals.add(f);
			}
		}

		Interval gash = null;
		for(Object obj : intervals)
		{
			f = (Interval) obj;

			if(!f.equals(interval) && f.contains(movingStart ? interval.getStart() : interval.getEnd()))
			{
				gash = f;
				break;
			}
		}

		if(gash != null)
		{
			double newStart = Math.min(gash.getMin(), interval.getMin());
			double newEnd = Math.max(gash.getMax(), interval.getMax());

			intervalSet.removeInterval(gash);
			absorbedIntervals.add(gash);
			interval.setLow(newStart);
			interval.setHigh(newEnd);
		}
	}

	@Override
	protected void apply()
	{
		setPosition(position);
		if(executed)
			absorbOverlaps();
	}

	/**
	 * Puts the moved end back at its value from construction and re-adds each absorbed interval.
	 */
	@Override
	protected void undo()
	{
		if(movingStart)
			interval.setStart(originalValue);
		else
			interval.setEnd(originalValue);

		for(Object obj : absorbedIntervals)
			intervalSet.addInterval((Interval) obj);
	}

	@Override
	public String getDescription()
	{
		return "Interval Move";
	}
}
