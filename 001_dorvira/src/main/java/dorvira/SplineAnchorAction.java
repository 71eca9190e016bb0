/*
 * Handles an anchor point on a spline: the point constructor sets adding mode, the index
 * constructor sets removing mode, and apply and undo read or write the anchor at the stored index.
 */
package dorvira;

public class SplineAnchorAction extends Command2
{
	private SeriesCurveType spline;
	private PointD anchorPoint;
	private int index = -1;
	private boolean isAdding;

	public SplineAnchorAction(SeriesCurveType spline, PointD anchorPoint)
	{
		super(spline);

		this.spline = spline;
		this.anchorPoint = anchorPoint;
		
		isAdding = true;
	}
	
	public SplineAnchorAction(SeriesCurveType spline, int index)
	{
		super(spline);

		this.spline = spline;
		this.index = index;
		
		isAdding = false;
	}

	@Override
	protected void apply()
	{
		if(isAdding)
		{
			// An index of -1 means append: it becomes the anchor count, for example 4 for a spline
			// with 4 anchors, and stays fixed for later calls.
			if(index < 0)
				index = spline.getAnchorPoints().length;
		
			spline.setAnchor(index, anchorPoint);
		}
		else
		{
			anchorPoint = spline.getAnchor(index);
		}
	}

	@Override
	protected void undo()
	{
		if(isAdding)
			anchorPoint = spline.getAnchor(index);
		else
			spline.setAnchor(index, anchorPoint);
	}

	@Override
	public String getDescription()
	{
		return (isAdding?"Add":"Remove")+" Spline Anchor Point";
	}
}
