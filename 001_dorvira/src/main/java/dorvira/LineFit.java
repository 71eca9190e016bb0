/*
 * Models the straight line a·x + b with two labels on it. Moving a label re-solves, from the label
 * positions, whichever parameters are not fixed. recompute puts both labels back on the line at
 * their x positions, and the model has no info values.
 */
package dorvira;

public final class LineFit extends FunctionModel
{

    public LineFit()
    {
        super("Line", 2, 2);
    }

    @Override
    protected void defineParameters()
    {
        PointD lp = getDefaultLowPoint();
        PointD hp = getDefaultHighPoint();
        // The constant starts at 0 when the y range spans zero, else at the middle of the y range;
        // the slope starts at 0.
        double constant = (lp.getY() < 0 && hp.getY() > 0 ) ? 0 :
                                        (hp.getY() + lp.getY() ) / 2;

        defineScaledParameter(0, "a", "Linear", 0.0d);
        defineScaledParameter(1, "b", "Constant", constant);

        setLabel(0, "Point 1");
        setLabel(1, "Point 2");

        // The labels start 10% in from each end of the x range, at the midpoint ± 0.4 of the span.
        labelPoints[0].setX((hp.getX() + lp.getX() ) / 2 - (hp.getX() - lp.getX() ) / 2.5);
        labelPoints[1].setX((hp.getX() + lp.getX() ) / 2 + (hp.getX() - lp.getX() ) / 2.5);

        recompute();
    }

    @Override
    public double evaluate(double x)
    {
        return getParameterValue(0) * x + getParameterValue(1);
    }

    @Override
    protected double numericalDerivative(double x, int n, int derivN)
    {
        // Derivatives with respect to a and b; derivN is ignored.
        switch(n)
        {
        case 0: return x;   // ax
        case 1: return 1d;  // b
        default: return 0;
        }
    }

    @Override
    protected void applyLabelPoint(int label, PointD point)
    {
        labelPoints[label] = point;

        // Coincident label x positions would divide by zero, so nothing is solved then.
        double dx = labelPoints[1].getX() - labelPoints[0].getX();
        if(dx != 0)
        {
            // With the slope fixed, b is solved from the moved point alone. With b fixed, a is
            // solved unless the point is at x = 0. With both fixed, nothing changes.
            if(parameters[0].isFixed() && !parameters[1].isFixed())
            {
                setParameterValue(1, point.getY() - getParameterValue(0) * point.getX() );
            }
            else if(!parameters[0].isFixed() && parameters[1].isFixed() && point.getX() != 0)
            {
                setParameterValue(0, (point.getY() - getParameterValue(1)) / point.getX() );
            }
            else if(!parameters[0].isFixed() && !parameters[1].isFixed())
            {
                // This is the line through both labels: (0, 1) and (2, 5) give a = 2 and b = -(0·5
                // - 2·1)/2 = 1.
                double a = (labelPoints[1].getY() - labelPoints[0].getY() ) / dx;
                double b = -(labelPoints[0].getX() * labelPoints[1].getY() -
                             labelPoints[1].getX() * labelPoints[0].getY() ) / dx;
                setParameterValue(0, a );
                setParameterValue(1, b );
            }
        }
    }

    @Override
    protected void recompute()
    {
        // Keeps the labels on the line after a parameter change, preserving their x positions.
        labelPoints[0].setY( evaluate( labelPoints[0].getX() ) );
        labelPoints[1].setY( evaluate( labelPoints[1].getX() ) );
    }

    @Override
    public String getFormulaText()
    {
        return "a*x + b";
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
        return new LineFit();
    }
}
