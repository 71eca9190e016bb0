/*
 * Moves one label point of a FunctionModel so the move can be undone, and merges consecutive moves
 * of the same point into one pending command.
 */
package dorvira;

public class CurveMoveAction extends PlotCommand
{
	private FunctionModel curve;
	private int index;
	private PointD point;
	
	public CurveMoveAction(FunctionModel curve, int index, PointD point)
	{
		super(curve);
		
		this.curve = curve;
		this.index = index;
		this.point = point;
	}
	
	/**
	 * Matches an unexecuted last CurveMoveAction with an equal curve and the same index; in that
	 * case the point is written straight to the curve.
	 */
	public static void mergeOrCreate(AppContext context, FunctionModel curve, int index, PointD point)
	{
		Command2 lastCommand = context.getListeners().lastCommand();
		
		if(lastCommand != null && lastCommand instanceof CurveMoveAction)
		{
			CurveMoveAction curveMove = (CurveMoveAction)lastCommand;
			
			if(!curveMove.executed && curveMove.curve.equals(curve) && curveMove.index == index)
			{
				curveMove.setPoint(point);
				return;
			}
		}
		
		CurveMoveAction newCommand = new CurveMoveAction(curve, index, point);
		
		newCommand.execute();
	}
	
	/**
	 * Writes to the curve only, leaving the stored point that apply uses unchanged.
	 */
	protected void setPoint(PointD point)
	{
		curve.setLabelPoint(index, point.copy());
	}
	
	/**
	 * Swaps the curve's point at index with the stored one, so undo calling apply puts the earlier
	 * point back.
	 */
	@Override
	protected void apply()
	{
		PointD tempPoint = curve.getLabelPoints()[index].copy();
		
		curve.setLabelPoint(index, point.copy());
		point = tempPoint;
	}
	
	@Override
	protected void undo()
	{
		apply();
	}
	
	@Override
	public String getDescription()
	{
		return "Curve Move";
	}
}
