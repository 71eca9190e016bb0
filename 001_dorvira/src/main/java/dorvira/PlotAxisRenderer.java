package dorvira;

/**
 * The axes painter a sheet renderer creates for itself: grids, range bands, ticks, tick labels
 * and titles of one plot.
 */
public class PlotAxisRenderer extends ReperLabelContext
{
	public PlotAxisRenderer( final PlotRenderer plot )
	{
		super( plot );
	}
}
