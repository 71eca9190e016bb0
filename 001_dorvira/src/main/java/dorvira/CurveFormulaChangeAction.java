/*
 * Makes a change to a custom curve's formula undoable by keeping the formula text and, for each
 * parameter, its object, name, unit, scale and offset. setFormula is the entry point: it either
 * folds the edit into the current action for the same curve or creates a new action, performs it,
 * and only then sets the expression. The constructor snapshots the state before the edit and
 * skipFirst makes the first apply a no-op, so performing the action leaves the curve untouched.
 * Later applies swap the curve's state with the snapshot, and undo repeats that swap.
 */
package dorvira;

/** Action to change curve's formula with all parameters */
public class CurveFormulaChangeAction extends PlotCommand
{
    private CustomCurve formula;
    private String savedFormula = null;
    private Parameter[] savedCurves;
    private String[] savedNames;
    private String[] savedDescriptions;
    private double[] savedStarts;
    private double[] savedOffsets;

    /**
     * True until the first apply; the formula change itself is made by setFormula after perform.
     */
    private boolean skipFirst = true;

    public CurveFormulaChangeAction(CustomCurve curve)
    {
        super(curve);
        this.formula = curve;

        // save old values
        this.savedFormula = curve.getFormulaText();
        Parameter[] params = this.formula.getParameters();
        this.savedCurves = new Parameter[params.length];
        this.savedNames  = new String[params.length];
        this.savedDescriptions = new String[params.length];
        this.savedStarts = new double[params.length];
        this.savedOffsets = new double[params.length];
        for (int i = 0; i < params.length; i++)
        {
            this.savedCurves[i] = params[i];
            this.savedNames[i] = curve.getParameterName(i);
            this.savedDescriptions[i] = curve.getParameterUnit(i);
            this.savedStarts[i] = curve.getParameterScale(i);
            this.savedOffsets[i] = curve.getParameterOffset(i);
        }
    }

    public static void setFormula(AppContext project,
                                  CustomCurve cc,
                                  String value)
        throws ParseException2
    {
        // ignore if no actual change
        if (cc.getFormulaText().equals(value))
            return;

        // attempt to merge with previous action
        Command2 c = project.getListeners().getCurrent();

        // Consecutive edits on one curve share one action: the action on top still holds the state
        // from before the first edit, so one undo reverts the whole run. An action marked
        // notMergeable is never extended.
        if (c != null && c instanceof CurveFormulaChangeAction && !((CurveFormulaChangeAction)c).notMergeable)
        if (((CurveFormulaChangeAction)c).formula.equals(cc))
        {
            // attempt to set formula
            cc.setExpression(value);
            return;
        }
        // create action
        new CurveFormulaChangeAction(cc).perform();
        // make change
        cc.setExpression(value);
    }

    @Override
    protected void apply()
    {
        // Current values are read before the saved ones are written, since writing first would
        // lose the state needed for the next swap. A ParseException2 from the saved formula is
        // ignored and the parameter arrays are written anyway.
        if (!skipFirst)
        {
            // save new values
            String s = this.formula.getFormulaText();
            Parameter[] params = this.formula.getParameters();
            String[] names = this.formula.getParameterNames();
            String[] units = this.formula.getParameterUnits();
            double[] scales = this.formula.getParameterScales();
            double[] offsets = this.formula.getParameterOffsets();

            // set saved values
            try
            {
                this.formula.setExpression(savedFormula);
            }
            catch (ParseException2 e)
            { /* ignored */ }
            this.formula.setParameters(this.savedCurves);
            this.formula.setParameterNames(this.savedNames);
            this.formula.setParameterLabels(this.savedDescriptions);
            this.formula.setParameterDerivs(this.savedStarts);
            this.formula.setParameterOffsets(this.savedOffsets);

            // remember new values for next time
            this.savedFormula = s;
            this.savedCurves = params;
            this.savedNames = names;
            this.savedDescriptions = units;
            this.savedStarts = scales;
            this.savedOffsets = offsets;
        }
        else
            skipFirst = false;
    }

    @Override
    protected void undo()
    {
        this.execute();
    }

    @Override
    public String getDescription()
    {
        return "Curve Formula Changing";
    }
}
