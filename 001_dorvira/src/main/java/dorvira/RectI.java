package dorvira;

/**
 * RectL built from int pixel coordinates, in minX, minY, maxX, maxY order.
 */
public class RectI extends RectL
{
    public RectI( int minX, int minY, int maxX, int maxY )
    {
        super( minX, minY, maxX, maxY );
    }
}
