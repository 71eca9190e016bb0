/*
 * Lorentzian peak model with parameters a, x0 and dx: evaluate returns a/(1+u²) with u=(x−x0)/dx,
 * and numericalDerivative returns exact partial derivatives. recompute keeps two label points in
 * step with the parameters: the peak at x0 and the HWHM point at x0−dx. applyLabelPoint turns
 * dragged labels back into parameter values. An area info value, π·a·dx, is refreshed from a and
 * dx.
 */
package dorvira;

/**
 * A Lorentzian with height a, centre x0 and half width at half maximum dx. At x0 ± dx the value is
 * a/2.
 */
public final class RedoAction2 extends FunctionModel
{
    public RedoAction2()
    {
        super("Lorentzian", 3, 2);
    }

    @Override
    protected void defineParameters()
    {
        PointD lp = getDefaultLowPoint();
        PointD hp = getDefaultHighPoint();
        // Starting guesses come from the default low and high points. With y from 0 to 3 and x
        // from 0 to 30, this gives a = 1, x0 = 15 and dx = 1.
        defineScaledParameter(0, "a", "Amplitude", (hp.getY() - lp.getY()) / 3.0);
        defineScaledParameter(1, "x0", "X Position", (hp.getX() + lp.getX()) / 2);
        defineScaledParameter(2, "dx", "HWHM", (hp.getX() - lp.getX() ) / 30.0);

        setLabel(0, "Peak");
        setLabel(1, "HWHM");

        recompute();
    }

    @Override
    public double evaluate(double x)
    {
        // Example: a = 2, x0 = 0, dx = 1 at x = 1 gives u = 1 and a value of 2/2 = 1, half the
        // height.
        double u = (x - getParameterValue(1)) / getParameterValue(2);
        return getParameterValue(0) / (1 + u * u);
    }

    /**
     * Partial derivatives by parameter index: 0 is a, 1 is x0, 2 is dx. Any other index gives 0.
     */
    @Override
    protected double numericalDerivative(double x, int n, int derivN)
    {
        double dx = getParameterValue(2);
        double u = (x - getParameterValue(1)) / dx;
        double d = 1 + u * u;
        switch(n)
        {
        case 0: return 1 / d;
        // By the chain rule, du/dx0 = −1/dx and d(1/d)/du = −2u/d², so the product is
        // 2a·u/(dx·d²).
        case 1: return 2 * getParameterValue(0) * u / (dx * d * d);
        // Here du/ddx = −u/dx, which gives 2a·u²/(dx·d²).
        case 2: return 2 * getParameterValue(0) * u * u / (dx * d * d);
        default: return 0d;
        }
    }

    @Override
    protected void applyLabelPoint(int label, PointD point)
    {
        switch(label)
        {
        case 0: // peak
            setParameterValue(0, point.getY());
            setParameterValue(1, point.getX());
            break;
        case 1: // HWHM
            // The HWHM label sits left of the peak, so dx is the peak x minus the dragged x. A
            // point dragged right of the peak gives a negative dx, and a point on the peak leaves
            // dx unchanged.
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
        return "a / (1 + (x-x0)^2 / dx^2)";
    }

    @Override
    protected void prepare()
    {
        addInfo("area", "Area", "pi * a*dx");
    }

    @Override
    protected void refresh()
    {
        // The area under a Lorentzian is π times height times HWHM. The second argument is NaN.
        setInfoRange("area", Math.PI * getParameterValue(0) * getParameterValue(2), Double.NaN);
    }

    @Override
    public FunctionModel createInstance()
    {
        return new RedoAction2();
    }
}
