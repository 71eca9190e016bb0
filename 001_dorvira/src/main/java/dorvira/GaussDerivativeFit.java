/*
 * Models the first derivative of a Gaussian with amplitude a, centre x0 and half width at half
 * maximum dx. Two labels are tied to the parameters: the centre at x0 and the positive peak at x0
 * - dx/sqrt(2 ln 2). recompute moves the labels from the parameters, and applyLabelPoint turns
 * label moves back into parameters. refresh derives an area, a standard deviation and peak-to-peak
 * figures.
 */
package dorvira;

public final class GaussDerivativeFit extends FunctionModel implements CenterFit
{
    private static final double LN2 = StrictMath.log(2);

    public GaussDerivativeFit()
    {
        super("Gauss Derivative", 3, 2);
    }

    @Override
    protected void defineParameters()
    {
        // Defaults come from the default low and high points: amplitude two-thirds of the y span,
        // centre at the x midpoint, width a fiftieth of the x span.
        PointD lp = getDefaultLowPoint();
        PointD hp = getDefaultHighPoint();
        defineScaledParameter(0, "a", "Amplitude", (hp.getY() - lp.getY()) / 1.5);
        defineScaledParameter(1, "x0", "X Position", (hp.getX() + lp.getX()) / 2);
        defineScaledParameter(2, "dx", "HWHM", (hp.getX() - lp.getX() ) / 50.0);

        setLabel(0, "Center");
        setLabel(1, "Peak");

        recompute();

        // The peak label is then given a point 2% of the x span left of the midpoint and 40% of
        // the y span above the middle.
        PointD labelPoint = new PointD( (lp.getX() + hp.getX() ) / 2 -
                (hp.getX() - lp.getX() ) * 0.02,
                (lp.getY() + hp.getY() ) / 2 +
                (hp.getY() - lp.getY() ) * 0.4);

        setLabelPoint(1, labelPoint);
    }

    @Override
    public double evaluate(double x)
    {
        // A dx of zero would divide by zero; applyLabelPoint never sets it.
        double dx2 = getParameterValue(2) * getParameterValue(2);
        return -2 * getParameterValue(0) * LN2 * (x - getParameterValue(1) ) * StrictMath.exp( -LN2 * (x - getParameterValue(1) ) * (x - getParameterValue(1) ) / dx2 )
                / dx2;
    }

    @Override
    protected double numericalDerivative(double x, int n, int derivN)
    {
        double x0 = getParameterValue(1);
        double dx = getParameterValue(2);
        double dx2 = dx * dx;

        // Partial derivatives of evaluate with respect to parameter n (a, x0, dx); derivN is not
        // used.
        switch(n)
        {
        case 0: return -2 * LN2 * (x-x0) * Math.exp( -LN2 * (x-x0)*(x-x0) / dx2 ) / dx2;
        // The x0 derivative is zero where 2 ln 2 (x-x0)² = dx², which are the curve's two
        // extremes.
        case 1: return (2 - 4*LN2 * (x-x0)*(x-x0) / dx2) * getParameterValue(0) * LN2 *StrictMath.exp( -LN2 * (x-x0) * (x-x0) / dx2 ) / dx2;
        case 2: return 4 * getParameterValue(0) * LN2 * (x-x0) * (1- LN2 * (x-x0)*(x-x0) / dx2 ) *
            StrictMath.exp( -LN2 * (x - x0 ) * (x - x0) / dx2 ) / (dx2 * dx);
        default: return 0;
        }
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
            // The peak lies dx/sqrt(2 ln 2) left of the centre, so dx is recovered by scaling the
            // distance from the centre label. The amplitude then follows from the peak height
            // a·sqrt(2 ln 2)·e^-0.5/dx. For example, a centre at 0 and a peak at (-1, 2) give dx ≈
            // 1.177 and a ≈ 3.30.
            double dx1 = labelPoints[0].getX() - point.getX();
            double dx = dx1 * StrictMath.sqrt( 2.0 * LN2 );
            // A peak placed on the centre would make dx zero, so that case is ignored.
            if(dx != 0 )
            {
                setParameterValue(2, dx);
                setParameterValue(0, point.getY() * getParameterValue(2) /
                        (StrictMath.sqrt( 2.0 * LN2 ) * StrictMath.exp(-0.5)));
            }
            break;
        }
    }

    @Override
    protected void recompute()
    {
        updateLabelPoint(0, getParameterValue(1));
        updateLabelPoint(1, getParameterValue(1) - getParameterValue(2) / StrictMath.sqrt( 2.0 * LN2 ) );
    }

    @Override
    public String getFormulaText()
    {
        return "-2*ln(2)*a * (x-x0) * exp(-ln(2) * (x-x0)^2/dx^2) / dx^2";
    }

    @Override
    protected void prepare()
    {
        addInfo("area", "2nd integral", "sqrt(pi/log(2)) * a*dx");
        addInfo("s", "Std. Dev", "sqrt(1/(2*log(2))) * dx");
        addInfo("pphor", "Peak-to-peak horizontal", "sqrt(2/log(2)) * dx");
        addInfo("ppvert", "Peak-to-peak vertical", "3/4*sqrt(3) * a/dx");
    }

    @Override
    protected void refresh()
    {
        setInfoRange("area", getParameterValue(0) * getParameterValue(2) * StrictMath.sqrt(Math.PI/LN2), Double.NaN );
        setInfoRange("s", getParameterValue(2) * StrictMath.sqrt(1.0/(2*LN2)), Double.NaN );
        // Horizontal distance between the two extremes: 2·dx/sqrt(2 ln 2).
        setInfoRange("pphor", StrictMath.sqrt(2.0/LN2) * getParameterValue(2), Double.NaN );
        // Twice the peak height, that is, the vertical distance between the maximum and the
        // minimum.
        setInfoRange("ppvert", 2.0 * StrictMath.sqrt(2.0*LN2/StrictMath.E) * getParameterValue(0) / getParameterValue(2), Double.NaN );
    }

    @Override
    public FunctionModel createInstance()
    {
        return new GaussDerivativeFit();
    }
}
