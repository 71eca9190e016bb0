/*
 * Holds a width and a height as doubles fixed at construction, with no checks, so negative or NaN
 * values pass through unchanged.
 */
package dorvira;

/**
 * Immutable width and height in doubles.
 */
public final class SizeD
{
    private final double width;
    private final double height;

    public SizeD( double width, double height )
    {
        this.width = width;
        this.height = height;
    }

    public double getWidth()
    {
        return width;
    }

    public double getHeight()
    {
        return height;
    }
}
