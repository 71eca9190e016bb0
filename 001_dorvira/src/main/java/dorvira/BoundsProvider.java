package dorvira;

/**
 * Returns the bounds
 */
public interface BoundsProvider 
{
    /**
     * Implementations report bounds as a RectD with a min and a max for each axis.
     */
    RectD getBounds();
}
