/*
 * Keeps a sum model's parameter arrays from before a fit so the fit can be undone and redone. The
 * constructor captures both arrays, and the first apply only sets a flag, leaving the already
 * fitted values in the model. Every later apply swaps the model's arrays with the saved ones, so
 * undo, which runs execute again, alternates between the values before and after the fit.
 */
package dorvira;

/** Action to fit one curve */
public class CurveFitAction extends Command2
{
    private SumModel fit;
    private FitPlot plot;
    private double[] savedParams;
    private double[] savedErrors;
    private boolean first = false;
    private AppContext project;

    public CurveFitAction(AppContext project,
                          SumModel curve,
                          FitPlot plot)
    {
        super(plot);
        this.project = project;
        this.fit = curve;
        this.plot = plot;
        savedParams = curve.getParameters();
        savedErrors = curve.getParameterValues();
        remember(this.getStore().sizeOf(savedParams));
        remember(this.getStore().sizeOf(savedErrors));
    }

    protected void apply()
    {
        if (this.first)
        {
            // save current values for next time
            double[] np = fit.getParameters();
            double[] ne = fit.getParameterValues();

            // perform action
            CurvePanel cp = project.getOptions().findFrameFor(plot);
            // Panel updates are suspended while both arrays are written, so the panel sees both
            // changed before its single refresh.
            if (cp != null && cp instanceof FitPanel)
                ((FitPanel)cp).setUpdatesSuspended(true);
            fit.setParameters(savedParams);
            fit.setParameterValues(savedErrors);
            if (cp != null && cp instanceof FitPanel)
            {
                ((FitPanel)cp).setUpdatesSuspended(false);
                ((FitPanel)cp).refreshPlot();
            }
            
            // save old values
            savedParams = np;
            savedErrors = ne;
        }
        else
            this.first = true;
    }

    @Override
    protected void undo()
    {
        this.execute();
    }

    @Override
    public String getDescription()
    {
        return "Fitting " + fit;
    }
}
