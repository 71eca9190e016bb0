/*
 * Lorentzian-derivative model with parameters a, x0 and dx, implementing CenterFit. recompute
 * places a center label at x0 and a peak label at x0−dx/√3. applyLabelPoint maps a dragged center
 * back onto x0, and a dragged peak onto both dx and a. Peak-to-peak horizontal and vertical info
 * values are refreshed from a and dx.
 */
package dorvira;

/**
 * a times the x-derivative of a unit-height Lorentzian with HWHM dx. Its extremes lie at x0 ±
 * dx/sqrt(3), with the positive one on the left when a > 0.
 */
public final class RefreshAction extends FunctionModel implements CenterFit
{
    private static final double SQRT3 = Math.sqrt(3);

    public RefreshAction()
    {
        super("Lorentz Derivative", 3, 2);
    }

    @Override
    protected void defineParameters()
    {
        PointD lp = getDefaultLowPoint();
        PointD hp = getDefaultHighPoint();
        // Compared with the plain Lorentzian, a takes a larger share of the y span and dx a
        // smaller share of the x span. A y span of 3 and an x span of 50 give a = 2 and dx = 1.
        defineScaledParameter(0, "a", "Amplitude", (hp.getY() - lp.getY()) / 1.5);
        defineScaledParameter(1, "x0", "X Position", (hp.getX() + lp.getX()) / 2);
        defineScaledParameter(2, "dx", "HWHM", (hp.getX() - lp.getX() ) / 50.0);

        setLabel(0, "Center");
        setLabel(1, "Peak");

        recompute();
    }

    @Override
    public double evaluate(double x)
    {
        double dx = getParameterValue(2);
        double u = (x - getParameterValue(1)) / dx;
        double d = 1 + u * u;
        // At u = −1/√3, d = 4/3, so the value is 9a/(8√3·dx). That value is positive on the left
        // of x0 when a > 0 and dx > 0.
        return -2 * getParameterValue(0) * u / (dx * d * d);
    }

    @Override
    protected void applyLabelPoint(int label, PointD point)
    {
        switch(label)
        {
        case 0: // center
            setParameterValue(1, point.getX());
            break;
        case 1: // peak
            // The extreme lies dx/sqrt(3) left of the centre and has the value 9a/(8 sqrt(3) dx).
            double dx = (labelPoints[0].getX() - point.getX()) * SQRT3;
            if(dx != 0)
            {
                setParameterValue(2, dx);
                // Solving the extreme value for a gives a = y·dx·8√3/9. For example, y = 1 and dx
                // = √3 give a = 8/3. A peak dragged onto the center leaves both a and dx
                // unchanged.
                setParameterValue(0, point.getY() * dx * 8 * SQRT3 / 9);
            }
            break;
        }
    }

    @Override
    protected void recompute()
    {
        updateLabelPoint(0, getParameterValue(1));
        // The peak label is the left extreme at x0 − dx/√3, which is where applyLabelPoint expects
        // it to be.
        updateLabelPoint(1, getParameterValue(1) - getParameterValue(2) / SQRT3);
    }

    @Override
    public String getFormulaText()
    {
        return "-2*a * (x-x0) / dx^2 / (1 + (x-x0)^2/dx^2)^2";
    }

    @Override
    protected void prepare()
    {
        addInfo("pphor", "Peak-to-peak horizontal", "2/sqrt(3) * dx");
        addInfo("ppvert", "Peak-to-peak vertical", "9/(4*sqrt(3)) * a/dx");
    }

    @Override
    protected void refresh()
    {
        // The two extremes at x0 ± dx/√3 are 2dx/√3 apart, so dx = √3 gives a horizontal
        // peak-to-peak of 2.
        setInfoRange("pphor", 2 * getParameterValue(2) / SQRT3, Double.NaN);
        // This is the difference between the two extreme values, twice 9a/(8√3·dx).
        setInfoRange("ppvert", 9 * getParameterValue(0) / (4 * SQRT3 * getParameterValue(2)), Double.NaN);
    }

    @Override
    public FunctionModel createInstance()
    {
        return new RefreshAction();
    }
}
