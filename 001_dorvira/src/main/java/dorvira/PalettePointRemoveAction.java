package dorvira;

/** Undoable action for the removal of a single
  * colour point from a colour map palette. */
public class PalettePointRemoveAction extends Command2
{
    private final Palette owner;
    private final int index;
    private double savedValue;
    private ColorPoint savedPoint;

    public PalettePointRemoveAction(Palette owner, int index)
    {
        super(owner);
        this.owner = owner;
        this.index = index;
    }

    protected void apply()
    {
        // Value and point are read before removal, since index no longer refers to them
        // afterwards. Undo inserts by x, not at index.
        savedValue = owner.getX(index); 
        savedPoint = owner.getPoint(index); 
        owner.removePoint(index);
    }

    protected void undo()
    {
        owner.insertPoint(savedValue, savedPoint);
    }

    @Override
    public String getDescription()
    {
        return "Removing Palette Point";
    }
}
