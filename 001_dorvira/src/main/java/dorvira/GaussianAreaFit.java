/*
 * Models a Gaussian parametrised by its area a rather than its height, normalised so that its
 * integral over x equals a. The Peak label sits at the centre, and the HWHM label at x0 - dx,
 * where the curve is at half height. applyLabelPoint maps label moves back onto a, x0 and dx, and
 * refresh reports the resulting amplitude and standard deviation.
 */
package dorvira;

public final class GaussianAreaFit extends FunctionModel
{
    private static final double LN2 = StrictMath.log(2);

    /**
     * The integral of exp(-ln2·u²/dx²) is dx·sqrt(π/ln2), so multiplying by this constant and
     * dividing by dx makes the area equal a.
     */
    private static final double amplitudeScale = StrictMath.sqrt( LN2 / Math.PI );

    public GaussianAreaFit()
    {
        super("Gaussian-A", 3, 2);
    }

    @Override
    protected void defineParameters()
    {
        PointD lp = getDefaultLowPoint();
        PointD hp = getDefaultHighPoint();
        double width = (hp.getX() - lp.getX() ) / 30.0;

        // Chosen so that the default peak height is a third of the y span, at a width of a
        // thirtieth of the x span.
        defineScaledParameter(0, "a", "Area",
                ((hp.getY() - lp.getY()) / 3.0 * width / amplitudeScale ) );
        defineScaledParameter(1, "x0", "X Position", (hp.getX() + lp.getX()) / 2);
        defineScaledParameter(2, "dx", "HWHM", width);

        setLabel(0, "Peak");
        setLabel(1, "HWHM");

        recompute();
    }

    @Override
    public double evaluate(double x)
    {
        double dx2 = getParameterValue(2) * getParameterValue(2);
        return amplitudeScale * getParameterValue(0) * StrictMath.exp( -LN2 * (x - getParameterValue(1) ) * (x - getParameterValue(1) ) / dx2 ) /
                getParameterValue(2);
    }


    @Override
    protected void applyLabelPoint(int label, PointD point)
    {
        switch(label)
        {
        case 0: // peak
            // Solves the area from the wanted peak height at the current width.
            setParameterValue(0, point.getY() * getParameterValue(2) / amplitudeScale );
            setParameterValue(1, point.getX());
            break;
        case 1: // HWHM
            // dx is the centre's x minus the label's x. The area scales with the width, so a/dx
            // and the peak height stay the same: dx 2 to 4 doubles a from 10 to 20. The ratio uses
            // the old width, so it is read before dx is set.
            double dx = labelPoints[0].getX() - point.getX();
            if(dx != 0)
            {
                double dxr = dx / getParameterValue(2);
                setParameterValue(2, dx);
                setParameterValue(0, getParameterValue(0) * dxr);
            }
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
        return "sqrt(ln(2)/pi) * (a/dx) * exp(-ln(2) * (x-x0)^2 / dx^2)";
    }

    @Override
    protected void prepare()
    {
        addInfo("ampl", "Amplitude", "sqrt(log(2)/pi) * a/dx");
        addInfo("s", "Std. dev.", "sqrt(1/(2*log(2))) * dx");
    }

    @Override
    protected void refresh()
    {
        setInfoRange("ampl",
                getParameterValue(0) * amplitudeScale / getParameterValue(2),
                Double.NaN);

        // sqrt(0.5/ln2) is about 0.849, so s ≈ 0.849·dx.
        setInfoRange("s", getParameterValue(2) * Math.sqrt(0.5 / LN2), Double.NaN );
    }

    @Override
    public FunctionModel createInstance()
    {
        return new GaussianAreaFit();
    }
}
