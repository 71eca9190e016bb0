package dorvira;

/**
 * A natural cubic spline through anchor points, as a baseline. The parameters are x1, y1, x2, y2,
 * ...; the x positions start fixed, so a fit moves only the heights.
 */
public final class SaveAction extends SeriesCurveType
{
    private int pairs;

    public SaveAction()
    {
        this(3);
    }

    private SaveAction(int pairs)
    {
        super("Spline", 2 * pairs, pairs);
        this.pairs = pairs;
    }

    @Override
    protected void defineParameters()
    {
        PointD lp = getDefaultLowPoint();
        PointD hp = getDefaultHighPoint();
        double y = (lp.getY() < 0 && hp.getY() > 0 ) ? 0 : (hp.getY() + lp.getY() ) / 2;
        // Anchors spread evenly over the middle 80% of the x range.
        for (int i = 0; i < pairs; i++)
        {
            double x = pairs == 1 ? (lp.getX() + hp.getX()) / 2
                    : lp.getX() + (hp.getX() - lp.getX()) * (0.1 + 0.8 * i / (pairs - 1));
            defineAnchor(i, x, y);
        }
        recompute();
    }

    private void defineAnchor(int i, double x, double y)
    {
        defineParameter(2 * i, "x" + (i + 1), "X Position", x, true, true, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        defineParameter(2 * i + 1, "y" + (i + 1), "Y Position", y, true, false, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        setLabel(i, "Anchor " + (i + 1));
    }

    /** Same as setSeriesCount: count anchor pairs. */
    public void setPairCount(int count)
    {
        setSeriesCount(count);
    }

    @Override
    public void setSeriesCount(int count)
    {
        PointD[] old = getAnchorPoints();
        for (Parameter p : parameters)
        {
            p.removeFunction(this);
        }
        parameters = new Parameter[0];
        resize(count);
        for (int i = 0; i < count; i++)
        {
            PointD p = i < old.length ? old[i] : old.length > 0 ? old[old.length - 1] : new PointD();
            defineAnchor(i, p.getX(), p.getY());
        }
        recompute();
        notifyListenersChanged();
    }

    /** Reallocates the parameter and label arrays for count anchors, keeping the first ones. */
    private void resize(int count)
    {
        Parameter[] ps = new Parameter[2 * count];
        double[] scales = new double[2 * count];
        double[] offsets = new double[2 * count];
        String[] names = new String[2 * count];
        String[] units = new String[2 * count];
        int keep = Math.min(parameters.length, 2 * count);
        System.arraycopy(parameters, 0, ps, 0, keep);
        System.arraycopy(paramScales, 0, scales, 0, keep);
        System.arraycopy(paramOffsets, 0, offsets, 0, keep);
        System.arraycopy(paramNames, 0, names, 0, keep);
        System.arraycopy(paramUnits, 0, units, 0, keep);
        for (int i = keep; i < parameters.length; i++)
        {
            parameters[i].removeFunction(this);
        }
        parameters = ps;
        paramScales = scales;
        paramOffsets = offsets;
        paramNames = names;
        paramUnits = units;
        String[] ls = new String[count];
        PointD[] lps = new PointD[count];
        System.arraycopy(labels, 0, ls, 0, Math.min(labels.length, count));
        System.arraycopy(labelPoints, 0, lps, 0, Math.min(labelPoints.length, count));
        labels = ls;
        labelPoints = lps;
        pairs = count;
    }

    @Override
    public PointD[] getAnchorPoints()
    {
        PointD[] points = new PointD[pairs];
        for (int i = 0; i < pairs; i++)
        {
            points[i] = new PointD(getParameterValue(2 * i), getParameterValue(2 * i + 1));
        }
        return points;
    }

    @Override
    public void setAnchor(int index, PointD point)
    {
        resize(pairs + 1);
        // Anchors from index on move one place up, keeping their parameters.
        for (int i = parameters.length - 1; i >= 2 * index + 2; i--)
        {
            parameters[i] = parameters[i - 2];
            paramScales[i] = paramScales[i - 2];
            paramOffsets[i] = paramOffsets[i - 2];
        }
        renumber();
        defineAnchor(index, point.getX(), point.getY());
        recompute();
        notifyListenersChanged();
    }

    @Override
    public PointD getAnchor(int index)
    {
        PointD removed = getAnchorPoints()[index];
        Parameter x = parameters[2 * index];
        Parameter y = parameters[2 * index + 1];
        for (int i = 2 * index; i + 2 < parameters.length; i++)
        {
            parameters[i] = parameters[i + 2];
            paramScales[i] = paramScales[i + 2];
            paramOffsets[i] = paramOffsets[i + 2];
        }
        // The removed pair goes last, where resize lets go of it.
        parameters[parameters.length - 2] = x;
        parameters[parameters.length - 1] = y;
        resize(pairs - 1);
        renumber();
        recompute();
        notifyListenersChanged();
        return removed;
    }

    /** Names the parameters and labels after their anchor's place. */
    private void renumber()
    {
        for (int i = 0; i < pairs; i++)
        {
            paramNames[2 * i] = "x" + (i + 1);
            paramNames[2 * i + 1] = "y" + (i + 1);
            paramUnits[2 * i] = "X Position";
            paramUnits[2 * i + 1] = "Y Position";
            labels[i] = "Anchor " + (i + 1);
        }
    }

    @Override
    public double evaluate(double x)
    {
        double[] xs = new double[pairs];
        double[] ys = new double[pairs];
        readAnchors(xs, ys);
        return spline(xs, ys, x);
    }

    /**
     * The derivative by a height is the spline through a unit height at that anchor (the spline is
     * linear in the heights); by a position it is a central difference.
     */
    @Override
    protected double numericalDerivative(double x, int n, int derivN)
    {
        double[] xs = new double[pairs];
        double[] ys = new double[pairs];
        readAnchors(xs, ys);
        if (n % 2 == 1)
        {
            double[] unit = new double[pairs];
            unit[n / 2] = 1;
            return spline(xs, unit, x) * paramScales[n];
        }
        double h = Math.max(Math.abs(xs[n / 2]) * 1e-6, 1e-9);
        xs[n / 2] += h;
        double v1 = spline(xs, ys, x);
        xs[n / 2] -= 2 * h;
        double v0 = spline(xs, ys, x);
        return (v1 - v0) / (2 * h) * paramScales[n];
    }

    /** The anchors' x positions and heights, in parameter order. */
    private void readAnchors(double[] xs, double[] ys)
    {
        for (int i = 0; i < pairs; i++)
        {
            xs[i] = getParameterValue(2 * i);
            ys[i] = getParameterValue(2 * i + 1);
        }
    }

    /** The natural cubic spline (SplineInterpolator) through the points, taken in x order. */
    static double spline(double[] xs, double[] ys, double x)
    {
        int k = xs.length;
        if (k < 2)
        {
            return k == 0 ? 0 : ys[0];
        }
        double[] px = new double[k];
        double[] py = new double[k];
        sortByX(xs, ys, px, py);
        return new SplineInterpolator(px, py).interpolate(x);
    }

    /** Puts the points in x order into px and py; returns their indices in that order. */
    private static Integer[] sortByX(double[] xs, double[] ys, double[] px, double[] py)
    {
        Integer[] order = new Integer[xs.length];
        for (int i = 0; i < order.length; i++)
        {
            order[i] = i;
        }
        java.util.Arrays.sort(order, (a, b) -> Double.compare(xs[a], xs[b]));
        for (int i = 0; i < order.length; i++)
        {
            px[i] = xs[order[i]];
            py[i] = ys[order[i]];
        }
        return order;
    }

    @Override
    protected void applyLabelPoint(int label, PointD point)
    {
        // The position is set even though it is fixed for fitting.
        parameters[2 * label].setValueAndNotify(toRawValue(2 * label, point.getX()));
        setParameterValue(2 * label + 1, point.getY());
    }

    @Override
    protected void recompute()
    {
        for (int i = 0; i < pairs; i++)
        {
            labelPoints[i] = new PointD(getParameterValue(2 * i), getParameterValue(2 * i + 1));
        }
    }

    /**
     * The spline piece by piece, in the formula parser's terms: between anchors p and q, next in x
     * order, the cubic through yp and yq with the spline's second derivatives there (numbers of the
     * present anchors); the first and last pieces go on beyond the ends, as the spline does.
     */
    @Override
    public String getFormulaText()
    {
        if (pairs < 2)
        {
            return pairs == 0 ? "0" : "y1";
        }
        double[] xs = new double[pairs];
        double[] ys = new double[pairs];
        readAnchors(xs, ys);
        double[] px = new double[pairs];
        double[] py = new double[pairs];
        Integer[] order = sortByX(xs, ys, px, py);
        double[] m = new SplineInterpolator(px, py).getSecondDerivatives();
        String text = null;
        for (int k = pairs - 2; k >= 0; k--)
        {
            String p = String.valueOf(order[k] + 1), q = String.valueOf(order[k + 1] + 1);
            String h = "(x" + q + "-x" + p + ")", l = "(x-x" + p + ")", r = "(x" + q + "-x)";
            String piece = "(" + r + "*y" + p + "+" + l + "*y" + q + ")/" + h
                    + "+((" + r + "^3/" + h + "-" + r + "*" + h + ")*(" + m[k] + ")+(" + l + "^3/" + h + "-" + l + "*" + h + ")*(" + m[k + 1] + "))/6";
            text = text == null ? piece : "if(x" + q + "-x, " + piece + ", " + text + ")";
        }
        return text;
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
        return new SaveAction(pairs);
    }
}
