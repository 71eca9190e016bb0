/*
 * Removes the palette points at given indices and, on undo, inserts them again from their recorded
 * positions.
 */
package dorvira;

/** Undoable action for the removal of several
  * colour points from a colour map palette. */
public class PalettePointsRemoveAction extends Command2
{
    private final Palette owner;
    private final int[] indices;
    private double[] savedValues;
    private ColorPoint[] savedPoints;

    public PalettePointsRemoveAction(Palette owner,
                                     int[] indices)
    {
        super(owner);
        this.owner = owner;
        this.indices = indices;
    }

    protected void apply()
    {
        // The points are recorded only on the first apply, before removal, while the indices still
        // refer to them; a redo after undo reuses that record. Undo inserts by position value, so
        // the palette places each point from its x value.
        if (savedValues == null)
        {
            savedValues = new double[indices.length];
            savedPoints = new ColorPoint[indices.length];
            for (int i = 0; i < indices.length; i++)
            {
                savedValues[i] = owner.getX(indices[i]);
                savedPoints[i] = owner.getPoint(indices[i]);
            }
        }
        owner.removePoints(indices);
    }

    protected void undo()
    {
        owner.insertPoints(savedValues, savedPoints);
    }

    @Override
    public String getDescription()
    {
        return "Removing Palette Points";
    }
}
