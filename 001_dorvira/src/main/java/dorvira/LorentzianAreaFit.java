/*
 * Models a Lorentzian whose parameter a is the area: dividing by π·dx makes the integral over x
 * equal a, so the peak height is a/(π·dx). The HWHM label at x0 - dx falls where the curve is at
 * half height. Label moves update a, x0 and dx, and refresh reports the peak amplitude.
 */
package dorvira;

public final class LorentzianAreaFit extends FunctionModel
{
    public LorentzianAreaFit()
    {
        super("Lorentzian-A", 3, 2);
    }

    @Override
    protected void defineParameters()
    {
        PointD lp = getDefaultLowPoint();
        PointD hp = getDefaultHighPoint();
        double width = (hp.getX() - lp.getX() ) / 30.0;
        // Gives a default peak height of a third of the y span, at a width of a thirtieth of the x
        // span.
        defineScaledParameter(0, "a", "Area",
                ((hp.getY() - lp.getY()) / 3.0 * width * Math.PI ) );

        defineScaledParameter(1, "x0", "X Position", (hp.getX() + lp.getX()) / 2);
        defineScaledParameter(2, "dx", "HWHM", width );

        setLabel(0, "Peak");
        setLabel(1, "HWHM");

        recompute();
    }

    @Override
    public double evaluate(double x)
    {
        double dx2 = getParameterValue(2) * getParameterValue(2);
        return getParameterValue(0) / ( 1 + (x - getParameterValue(1)) * (x - getParameterValue(1)) / dx2 ) /
                getParameterValue(2) / Math.PI;
    }

    @Override
    protected void applyLabelPoint(int label, PointD point)
    {
        switch(label)
        {
        case 0: // peak
            // Area for the wanted peak height at the current width.
            setParameterValue(0, point.getY() * getParameterValue(2) * Math.PI );
            setParameterValue(1, point.getX());
            break;
        case 1: //HWHM
            // The area scales with the width ratio, so the peak height a/(π·dx) is unchanged. The
            // old dx is read before it is overwritten, and a label on the centre is ignored.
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
        return "a / (pi*dx*(1 + (x-x0)^2 / dx^2))";
    }

    @Override
    protected void prepare()
    {
        addInfo("ampl", "Amplitude", "a/dx/pi");
    }

    @Override
    protected void refresh()
    {
        setInfoRange("ampl",
                getParameterValue(0) / getParameterValue(2) / Math.PI,
                Double.NaN);
    }

    @Override
    public FunctionModel createInstance()
    {
        return new LorentzianAreaFit();
    }
}
