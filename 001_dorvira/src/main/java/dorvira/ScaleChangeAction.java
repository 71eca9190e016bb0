/*
 * Changes the four axis limits of a plot's graph settings in one undoable step. The settings hold
 * the limits as strings under x_min, x_max, y_min and y_max; execute swaps them with the action's
 * fields and fires one change event, and undo runs the same swap. changeScale folds a run of
 * changes on the same settings into the current mergeable action, so one undo goes back past the
 * whole run.
 */
package dorvira;

/** Action to change scales */
public class ScaleChangeAction extends PlotCommand
{
    private GraphSettings settings;
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;

    public ScaleChangeAction(Axes plot,
                             double x1,
                             double y1,
                             double x2,
                             double y2)
    {
        // Actions from this public constructor are marked not mergeable, so changeScale never
        // extends them.
        this(plot, x1, y1, x2, y2, true);
    }

    protected ScaleChangeAction(Axes plot,
                                double x1,
                                double y1,
                                double x2,
                                double y2,
                                boolean nonmergeable)
    {
        super(plot);
        // remember settings
        this.settings = plot.getSettings();
        // The arguments come in x1, y1, x2, y2 order but are stored as the X minimum and maximum,
        // then the Y minimum and maximum.
        this.xMin = x1;
        this.xMax = x2;
        this.yMin = y1;
        this.yMax = y2;
        this.notMergeable = nonmergeable;
    }

    public static void changeScale(AppContext app,
                                   Axes plot,
                                   double x1,
                                   double y1,
                                   double x2,
                                   double y2)
    {
        // attempt to modify previous action
        Command2 c = app.getListeners().getCurrent();
        if (c != null && c instanceof ScaleChangeAction)
        {
            ScaleChangeAction a = (ScaleChangeAction)c;
            // check if share same settings
            if (a.settings.equals(plot.getSettings()))
            if (!a.notMergeable)
            {
                // writeLimits overwrites the settings but leaves the saved fields alone: with
                // limits 0 to 10, a change to 2 to 8 and then a merged change to 3 to 7, undo
                // swaps out 3 to 7 and restores 0 to 10.
                a.writeLimits(x1, y1, x2, y2);
                return;
            }
        }
        // create new action
        new ScaleChangeAction(plot, x1, y1, x2, y2, false).perform();
    }

    protected void writeLimits(double x1,
                               double y1,
                               double x2,
                               double y2)
    {
        settings.putRaw("x_min", Double.toString(x1));
        settings.putRaw("x_max", Double.toString(x2));
        settings.putRaw("y_min", Double.toString(y1));
        settings.putRaw("y_max", Double.toString(y2));
        settings.fireChanged();
    }

    @Override
    public void execute()
    {
        // save current values
        double x1 = settings.getDouble("x_min");
        double x2 = settings.getDouble("x_max");
        double y1 = settings.getDouble("y_min");
        double y2 = settings.getDouble("y_max");
        // set settings
        settings.putRaw("x_min", Double.toString(xMin));
        settings.putRaw("x_max", Double.toString(xMax));
        settings.putRaw("y_min", Double.toString(yMin));
        settings.putRaw("y_max", Double.toString(yMax));
        // remember for next time
        xMin = x1;
        xMax = x2;
        yMin = y1;
        yMax = y2;
        // fire event(s)
        settings.fireChanged();
    }

    @Override
    public void undo()
    {
        execute();
    }

    @Override
    public String getDescription()
    {
        return "Changing Scale";
    }
}
