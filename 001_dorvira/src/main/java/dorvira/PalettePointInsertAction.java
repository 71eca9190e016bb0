package dorvira;

/** Undoable action for the insertion of a single
  * colour point into a colour map palette. */
public class PalettePointInsertAction extends Command2
{
    private final Palette owner;
    private int index;
    private final double x;
    private final ColorPoint point;

    public PalettePointInsertAction(Palette owner,
                                    double x,
                                    ColorPoint point)
    {
        super(owner);
        this.owner = owner;
        this.x = x;
        this.point = point;
    }

    protected void apply()
    {
        // The returned position is stored because undo removes by index, not by x value.
        index = owner.insertPoint(x, point);
    }

    protected void undo()
    {
        owner.removePoint(index);
    }

    @Override
    public String getDescription()
    {
        return "Inserting Palette Point";
    }
}
