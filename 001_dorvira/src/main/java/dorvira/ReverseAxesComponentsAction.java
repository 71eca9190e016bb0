/*
 * Reverses the order of one axes' curve list in place and refreshes the figure; reversing twice
 * restores the order, so undo applies again.
 */
package dorvira;

import java.util.ArrayList;

public class ReverseAxesComponentsAction extends Command2
{
	private Figure plot;
	private int axesIndex;
	
	public ReverseAxesComponentsAction(Figure plot, int axesIndex)
	{
		super(plot);
		
		this.plot = plot;
		this.axesIndex = axesIndex;
	}

	@Override
	protected void apply()
	{
		ArrayList items = plot.getCurves(axesIndex);
		GraphItem tmp;
		
		// Swaps from the ends toward the middle: with 5 items, w = 2 swaps index 0 with 4 and 1
		// with 3, and the middle item stays.
		for(int i = 0, w = items.size()/2; i < w; i++)
		{
			tmp = (GraphItem)items.get(i);
			items.set(i, items.get(items.size()-i-1));
			items.set(items.size()-i-1, tmp);
		}
		
		plot.fireRefresh();
	}

	@Override
	protected void undo()
	{
		apply();
	}

	@Override
	public String getDescription()
	{
		return "Axes Components Order Reverse";
	}
}
