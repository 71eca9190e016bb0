/*
 * Adds a curve to a fit plot or removes it, with undo doing the opposite; every removal also
 * closes the curve's open option windows.
 */
package dorvira;

/** Undoable action to add or remove a curve to a plot. */
public class CurveListChangeAction extends Command2
{
    private FitPlot plot;
    private Curve curve;
    private boolean adding;
    private int index;
    private AppContext project;

    public CurveListChangeAction(AppContext project,
                                 FitPlot plot,
                                 Curve curve)
    {
        // Appends at the end and picks the direction from membership: for a plot with three
        // curves, a new curve gives index 3 and adding true, while a curve already listed gives
        // adding false.
        this(project,
             plot,
             curve,
             plot.getFitCurves().size(),
             plot.getFitCurves().indexOf(curve) < 0);
    }

    public CurveListChangeAction(AppContext project,
                                 FitPlot plot,
                                 Curve curve,
                                 int index,
                                 boolean addition)
    {
        super(plot);
        this.project = project;
        this.plot = plot;
        this.curve = curve;
        this.index = index;
        this.adding = addition;
    }

    protected void apply()
    {
        if (adding)
            plot.insertFitCurve(index, curve);
        else
        {
            // The position is taken just before removal so undo reinserts the curve where it was.
            index = plot.getFitCurves().indexOf(curve);
            plot.removeFitCurve(curve);
            // remove from options list
            project.getOptions().closeObjectWindows(curve);
        }
    }

    protected void undo()
    {
        if (adding)
        {
            plot.removeFitCurve(curve);
            // remove from options list
            project.getOptions().closeObjectWindows(curve);
        }
        else
            plot.insertFitCurve(index, curve);
    }

    @Override
    public String getDescription()
    {
        return (adding? "Add Curve to Plot '" : "Delete Curve from Plot '") + plot + "'";
    }
}
