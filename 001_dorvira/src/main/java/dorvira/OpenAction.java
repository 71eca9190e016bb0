package dorvira;

/**
 * A parabola a*x^2 + b*x + c, shaped by three handles it passes through.
 */
public final class OpenAction extends FunctionModel
{
    public OpenAction()
    {
        super("Parabola", 3, 3);
    }

    @Override
    protected void defineParameters()
    {
        PointD lp = getDefaultLowPoint();
        PointD hp = getDefaultHighPoint();
        // Starts flat like the line: at 0 when the y range spans zero, else mid-range.
        double constant = (lp.getY() < 0 && hp.getY() > 0 ) ? 0 : (hp.getY() + lp.getY() ) / 2;

        defineScaledParameter(0, "a", "Quadratic", 0.0d);
        defineScaledParameter(1, "b", "Linear", 0.0d);
        defineScaledParameter(2, "c", "Constant", constant);

        setLabel(0, "Point 1");
        setLabel(1, "Point 2");
        setLabel(2, "Point 3");

        // Handles at the centre and 40% of the x range either side of it.
        double mid = (hp.getX() + lp.getX() ) / 2;
        double half = (hp.getX() - lp.getX() ) / 2.5;
        labelPoints[0].setX(mid - half);
        labelPoints[1].setX(mid);
        labelPoints[2].setX(mid + half);

        recompute();
    }

    @Override
    public double evaluate(double x)
    {
        return (getParameterValue(0) * x + getParameterValue(1)) * x + getParameterValue(2);
    }

    @Override
    protected double numericalDerivative(double x, int n, int derivN)
    {
        switch(n)
        {
        case 0: return x * x;
        case 1: return x;
        case 2: return 1d;
        default: return 0;
        }
    }

    @Override
    protected void applyLabelPoint(int label, PointD point)
    {
        labelPoints[label] = point;
        double x0 = labelPoints[0].getX(), x1 = labelPoints[1].getX(), x2 = labelPoints[2].getX();
        double y0 = labelPoints[0].getY(), y1 = labelPoints[1].getY(), y2 = labelPoints[2].getY();
        // The parabola through the three handles; handles sharing an x define none.
        if (x0 != x1 && x1 != x2 && x0 != x2)
        {
            double d01 = (y1 - y0) / (x1 - x0);
            double d12 = (y2 - y1) / (x2 - x1);
            double a = (d12 - d01) / (x2 - x0);
            double b = d01 - a * (x0 + x1);
            setParameterValue(0, a);
            setParameterValue(1, b);
            setParameterValue(2, y0 - (a * x0 + b) * x0);
        }
    }

    @Override
    protected void recompute()
    {
        // Snaps the handles back onto the curve at their x positions.
        for (int i = 0; i < 3; i++)
        {
            labelPoints[i].setY( evaluate( labelPoints[i].getX() ) );
        }
    }

    @Override
    public String getFormulaText()
    {
        return "a*x^2 + b*x + c";
    }

    @Override
    protected void prepare()
    {
    }

    @Override
    protected void refresh()
    {
    }

    @Override
    public FunctionModel createInstance()
    {
        return new OpenAction();
    }
}
