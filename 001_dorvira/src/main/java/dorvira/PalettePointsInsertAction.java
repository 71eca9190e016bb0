/*
 * Inserts several colour points at given positions into a palette and keeps the indices that
 * insertPoints returns, so undo removes exactly those points. Each apply records fresh indices, so
 * a redo stores the indices of its own insertion.
 */
package dorvira;

/** Undoable action for the insertion of several colour
  * points into a colour map palette. */
public class PalettePointsInsertAction extends Command2
{
    private final Palette owner;
    private int[] insertedIndices;
    private final double[] xs;
    private final ColorPoint[] points;

    public PalettePointsInsertAction(Palette owner,
                                     double[] xs,
                                     ColorPoint[] points)
    {
        super(owner);
        this.owner = owner;
        this.xs = xs;
        this.points = points;
    }

    protected void apply()
    {
        this.insertedIndices = owner.insertPoints(xs, points);
    }

    protected void undo()
    {
        owner.removePoints(insertedIndices);
    }

    @Override
    public String getDescription()
    {
        return "Inserting Palette Points";
    }
}
