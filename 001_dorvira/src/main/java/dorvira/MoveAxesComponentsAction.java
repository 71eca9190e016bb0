/*
 * Moves a block of items in one axes' curve list up or down by one place, with undo, by swapping
 * the neighbouring item through the block. The moved flag makes each apply reverse the previous
 * one.
 */
package dorvira;

import java.util.ArrayList;

public class MoveAxesComponentsAction extends Command2
{
	private Figure plot;
	private int axesIndex;
	private ArrayList components;
	private boolean moveUp;
	private boolean moved = false;
	
	public MoveAxesComponentsAction(Figure plot, int axesIndex, int[] componentIndexes, boolean moveUp)
	{
		super(plot);
		
		this.plot = plot;
		this.axesIndex = axesIndex;
		// Indexes are turned into the items here, so later calls find them by identity wherever
		// they have moved.
		components = new ArrayList(componentIndexes.length);
		
		for(int componentIndex : componentIndexes)
			components.add(plot.getCurves(axesIndex).get(componentIndex));
		
		this.moveUp = moveUp;
	}

	@Override
	protected void apply()
	{
		// The first apply moves in the requested direction and the next one, from undo, moves the
		// opposite way. For up, the item before the first selected one is swapped with each
		// selected item in order: [A,B,C,D] with B and C selected becomes [B,A,C,D], then
		// [B,C,A,D]. This needs an item before the first selected one.
		if(!moved && moveUp || moved && !moveUp) {
			GraphItem below = (GraphItem)plot.getCurves(axesIndex).get(
				plot.getCurves(axesIndex).indexOf(components.get(0))-1);
			for(int i = 0; i < components.size(); i++)
				swapComponents(plot.getCurves(axesIndex), below, (GraphItem)components.get(i));
		}
		else {
			// Down mirrors this with the item after the last selected one, swapping from the last
			// selected item backwards.
			GraphItem below = (GraphItem)plot.getCurves(axesIndex).get(
				plot.getCurves(axesIndex).indexOf(components.get(components.size()-1))+1);
			for(int i = components.size()-1; i >= 0; i--)
				swapComponents(plot.getCurves(axesIndex), below, (GraphItem)components.get(i));
		}

		plot.fireRefresh();
		moved = !moved;
	}
	
	/**
	 * Finds both items with indexOf, so both must be in the list.
	 */
	private static void swapComponents(ArrayList arr, GraphItem item1, GraphItem item2)
	{
		int ind = arr.indexOf(item1);
		arr.set(arr.indexOf(item2), item1);
		arr.set(ind, item2);
	}

	@Override
	protected void undo()
	{
		apply();
	}

	@Override
	public String getDescription()
	{
		return "Move Axes Components "+(moveUp?"Up":"Down");
	}
}
