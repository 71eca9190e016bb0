/*
 * Toggles one display option of a curve (shown, subtracted or summed), or swaps its function
 * title, as chosen by mode. The static setters build an action with the wanted value in the
 * matching field and perform it. apply sets the option and keeps the old value in the same field;
 * it also snapshots the other flags its mode may touch, and undo restores those flags along with
 * the option. Mode 8 swaps the title with savedTitle and undoes by running execute again.
 */
package dorvira;

/** Action to toggle one option of a curve */
public class CurveToggleAction extends Command2
{
    private Curve curve;
    // 1: show, 2: subtract, 3: sum, 8: title
    private int mode;

    private boolean shown;
    private boolean subtracted;
    private boolean summed;
    private String savedTitle;

    protected CurveToggleAction(Curve curve, int mode)
    {
        super(curve);
        this.curve = curve;
        this.mode = mode;
    }

    public static void setShown(AppContext project,
                                Curve curve,
                                boolean y)
    {
        CurveToggleAction a = new CurveToggleAction(curve, 1);
        a.shown = y;
        a.perform();
    }

    public static void setSubtracted(AppContext project,
                                     Curve curve,
                                     boolean y)
    {
        CurveToggleAction a = new CurveToggleAction(curve, 2);
        a.subtracted = y;
        a.perform();
    }

    public static void setSummed(AppContext project,
                                 Curve curve,
                                 boolean y)
    {
        CurveToggleAction a = new CurveToggleAction(curve, 3);
        a.summed = y;
        a.perform();
    }

    @Override
    protected void apply()
    {
        if (mode == 1)
        {
            // save current state
            boolean ss = curve.isShown();
            // Recorded because undo for this mode writes the subtracted flag back.
            subtracted = curve.isSubtracted();
            // set new
            curve.setShown(shown);
            // remember old
            shown = ss;
        }
        else
        if (mode == 2)
        {
            // save current state
            boolean ss = curve.isSubtracted();
            // Shown and summed are recorded so that undoing a subtract toggle restores them as
            // well.
            shown = curve.isShown();
            summed = curve.isSummed();
            curve.setSubtracted(subtracted);
            // remember old
            subtracted = ss;
        }
        else
        if (mode == 3)
        {
            // save current state
            boolean ss = curve.isSummed();
            // Shown is recorded before setSummed because turning summing on also shows the curve:
            // for a hidden, unsummed curve, apply sets summed and shown to true, and undo sets
            // both back to false.
            subtracted = curve.isSubtracted();
            shown = curve.isShown();
            // set new
            curve.setSummed(summed);
            // also show
            if (summed)
                curve.setShown(true);
            // remember old
            summed = ss;
        }
        else
        if (mode == 8)
        {
            String s = curve.getFunction().getTitle();
            curve.getFunction().setTitle(savedTitle);
            savedTitle = s;
        }
    }

    @Override
    protected void undo()
    {
        // Any mode other than 1 to 3 reaches the final branch; for mode 8 the title swap in apply
        // is its own inverse.
        if (mode == 1)
        {
            // save current state
            boolean ss = curve.isShown();
            // set new
            curve.setShown(shown);
            // remember old
            shown = ss;
            curve.setSubtracted(subtracted);
        }
        else
        if (mode == 2)
        {
            // save current state
            boolean ss = curve.isSubtracted();
            // set new
            curve.setSubtracted(subtracted);
            // remember old
            subtracted = ss;
            curve.setShown(shown);
            curve.setSummed(summed);
        }
        else
        if (mode == 3)
        {
            // save the current state
            boolean ss = curve.isSummed();
            // set new
            curve.setSummed(summed);
            curve.setShown(shown);
            // remember old
            summed = ss;
            curve.setSubtracted(subtracted);
        }
        else
            this.execute();
    }

    @Override
    public String getDescription()
    {
        String op = "Option";
        if (mode == 1)
            op = "Show";
        else
        if (mode == 2)
            op = "Subtract";
        else
        if (mode == 3)
            op = "Sum";
        // Mode 8 and any other mode are described with the default word Option.
        return "Toggling Curve " + op + ": '" + curve + "'";
    }
}
