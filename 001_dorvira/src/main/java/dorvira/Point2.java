package dorvira;

/**
 * Immutable pair of doubles, used as a range: getMin is the first value and getMax the second.
 * They are not reordered, so a descending range keeps min above max.
 */
public final class Point2
{
    private final double x;
    private final double y;

    public Point2( double x, double y )
    {
        this.x = x;
        this.y = y;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public double getMin()
    {
        return x;
    }

    public double getMax()
    {
        return y;
    }
}
