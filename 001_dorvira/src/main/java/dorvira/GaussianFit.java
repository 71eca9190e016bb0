/*
 * Models a Gaussian of height a, centre x0 and half width at half maximum dx, with analytic
 * derivatives for each parameter. The Peak label holds (x0, a), and the HWHM label sits at x0 -
 * dx, where exp(-ln 2) halves the height. applyLabelPoint turns label moves into parameter values,
 * and refresh derives area and standard deviation.
 */
package dorvira;

public final class GaussianFit extends FunctionModel
{
    private static final double LN2 = StrictMath.log(2);

    public GaussianFit()
    {
        super("Gaussian", 3, 2);
    }

    @Override
    protected void defineParameters()
    {
        PointD lp = getDefaultLowPoint();
        PointD hp = getDefaultHighPoint();
        // Defaults: height a third of the y span, centre at the x midpoint, width a thirtieth of
        // the x span.
        defineScaledParameter(0, "a", "Amplitude", (hp.getY() - lp.getY()) / 3.0);
        defineScaledParameter(1, "x0", "X Position", (hp.getX() + lp.getX()) / 2);
        defineScaledParameter(2, "dx", "HWHM", (hp.getX() - lp.getX() ) / 30.0);

        setLabel(0, "Peak");
        setLabel(1, "HWHM");

        recompute();
    }

    @Override
    public final double evaluate(double x)
    {
        double dx2 = getParameterValue(2) * getParameterValue(2);
        return getParameterValue(0) * StrictMath.exp( -LN2 * (x - getParameterValue(1) ) * (x - getParameterValue(1) ) / dx2 );
    }

    @Override
    protected final double numericalDerivative(double x, int n, int derivN)
    {
        double dx2 = getParameterValue(2) * getParameterValue(2);
        double xx = x - getParameterValue(1);

        // Partial derivatives with respect to a, x0 and dx, in that order; derivN is ignored. At x
        // = x0 the x0 and dx derivatives are 0 and the a derivative is 1.
        switch(n)
        {
        case 0: return StrictMath.exp( -LN2 * xx * xx / dx2 );
        case 1: return 2 * getParameterValue(0) * LN2 * xx * StrictMath.exp( -LN2 * xx * xx / dx2 ) / dx2;
        case 2: return 2 * getParameterValue(0) * LN2 * xx * xx * StrictMath.exp( -LN2 * xx * xx / dx2 ) / (dx2 * getParameterValue(2) );
        default: return 0d;
        }
    }

    @Override
    protected final void applyLabelPoint(int label, PointD point)
    {
        switch(label)
        {
        case 0: // peak
            setParameterValue(0, point.getY());
            setParameterValue(1, point.getX());
            break;
        case 1: // HWHM
            // Width is the centre's x minus the label's x, so a label left of the centre gives a
            // positive dx. A label on the centre is ignored to keep dx non-zero.
            double dx = labelPoints[0].getX() - point.getX();
            if(dx != 0) setParameterValue(2, dx);
            break;
        }
    }

    @Override
    protected void recompute()
    {
        updateLabelPoint(0, getParameterValue(1));
        updateLabelPoint(1, getParameterValue(1) - getParameterValue(2));
    }

    @Override
    public String getFormulaText()
    {
        return "a * exp(-ln(2) * (x-x0)^2 / dx^2)";
    }

    @Override
    protected void prepare()
    {
        addInfo("area", "Area", "sqrt(pi/log(2)) * a*dx");
        addInfo("s", "Std. dev.", "sqrt(1/(2*log(2))) * dx");
    }

    @Override
    protected void refresh()
    {
        // Area is a·dx·sqrt(π/ln2); s = dx/sqrt(2 ln2), about 0.849·dx.
        setInfoRange("area", getParameterValue(0) * getParameterValue(2) * StrictMath.sqrt(Math.PI/LN2), Double.NaN );
        setInfoRange("s", getParameterValue(2) * StrictMath.sqrt(1.0/(2*LN2)), Double.NaN );
    }

    @Override
    public FunctionModel createInstance()
    {
        return new GaussianFit();
    }
}
