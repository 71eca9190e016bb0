/*
 * Immutable axis-aligned rectangle with long coordinates, given by its minimum and maximum
 * corners, offering size and intersection but no containment test. No ordering check is made, so
 * swapped bounds give a negative width or height.
 */
package dorvira;

public class RectL
{
    private final long minX;
    private final long maxX;
    private final long minY;
    private final long maxY;

    /**
     * The argument order is minX, minY, maxX, maxY, the same as RectD.
     */
    public RectL( long minX, long minY, long maxX, long maxY )
    {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public long getMinX()
    {
        return minX;
    }

    public long getMaxX()
    {
        return maxX;
    }

    public long getMinY()
    {
        return minY;
    }

    public long getMaxY()
    {
        return maxY;
    }

    /**
     * The difference is computed in plain long arithmetic. Bounds near the ends of the long range
     * can overflow and wrap to a wrong sign.
     */
    public long getWidth()
    {
        return maxX - minX;
    }

    public long getHeight()
    {
        return maxY - minY;
    }

    // overlapping part of both rectangles
    public RectL intersection( RectL rect )
    {
        // Same overlap rule as RectD.intersection: x ranges [0,5] and [3,8] give [3,5]; disjoint inputs
        // give a negative width.
        long minX1 = Math.max( this.getMinX(), rect.getMinX() );
        long minY1 = Math.max( this.getMinY(), rect.getMinY() );
        long maxX1 = Math.min( this.getMaxX(), rect.getMaxX() );
        long maxY1 = Math.min( this.getMaxY(), rect.getMaxY() );
        return new RectL( minX1, minY1, maxX1, maxY1 );
    }

    @Override
    public String toString()
    {
        return "RectL{" +
                "minX=" + minX +
                ", minY=" + minY +
                ", maxX=" + maxX +
                ", maxY=" + maxY +
                ", width=" + this.getWidth() +
                ", height=" + this.getHeight() +
                '}';
    }
}
