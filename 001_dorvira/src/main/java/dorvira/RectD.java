/*
 * Immutable axis-aligned rectangle of doubles, given by its minimum and maximum corners. Width,
 * height, centre, ranges and intersection are all computed from those four values. The constructor
 * does not check that min ≤ max, so swapped bounds give a negative width, and contains is then
 * false for every point.
 */
package dorvira;

import java.awt.Point;

public final class RectD
{
    private final double minX;
    private final double maxX;
    private final double minY;
    private final double maxY;

    /**
     * The argument order is minX, minY, maxX, maxY, not both x values first.
     */
    public RectD( double minX, double minY, double maxX, double maxY )
    {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public boolean contains(Point point)
    {
        return this.contains( point.x, point.y );
    }

    /**
     * All four edges are inclusive. The rectangle (0, 0, 10, 5) contains (10, 5) but not (10.01,
     * 5).
     */
    public boolean contains(double x, double y)
    {
        return x >= this.minX && x <= this.maxX && y >= this.minY && y <= this.maxY;
    }

    public double getMaxX()
    {
        return maxX;
    }

    public double getMaxY()
    {
        return maxY;
    }

    public double getMinX()
    {
        return minX;
    }

    public double getMinY()
    {
        return minY;
    }

    public double getWidth()
    {
        return maxX - minX;
    }

    public double getHeight()
    {
        return maxY - minY;
    }

    public Point2 xRange()
    {
        return new Point2( minX, maxX );
    }

    public Point2 yRange()
    {
        return new Point2( minY, maxY );
    }

    public double centerX()
    {
        return ( minX + maxX ) / 2.0;
    }

    public double centerY()
    {
        return ( minY + maxY ) / 2.0;
    }

    // overlapping part of both rectangles
    public RectD intersection( RectD rect )
    {
        // The result takes the larger of each pair of minimums and the smaller of each pair of
        // maximums. Disjoint rectangles produce min > max: x ranges [0,4] and [6,9] give minX 6
        // and maxX 4, so the width is -2.
        double minX1 = Math.max( this.getMinX(), rect.getMinX() );
        double minY1 = Math.max( this.getMinY(), rect.getMinY() );
        double maxX1 = Math.min( this.getMaxX(), rect.getMaxX() );
        double maxY1 = Math.min( this.getMaxY(), rect.getMaxY() );
        return new RectD( minX1, minY1, maxX1, maxY1 );
    }

    @Override
    public String toString()
    {
        return "RectD{" +
                "minX=" + minX +
                ", maxX=" + maxX +
                ", minY=" + minY +
                ", maxY=" + maxY +
                ", width=" + this.getWidth() +
                ", height=" + this.getHeight() +
                '}';
    }
}
