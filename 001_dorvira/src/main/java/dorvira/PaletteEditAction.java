package dorvira;

/** Undoable action for replacing a colour point
  * in a colour map palette with a new one. */
public class PaletteEditAction extends Command2
{
    private final Palette owner;
    private final int index;
    private ColorPoint point;

    public PaletteEditAction(Palette owner,
                             int index,
                             ColorPoint point)
    {
        super(owner);
        this.owner = owner;
        this.index = index;
        this.point = point;
    }

    /**
     * Swaps the point at index with the stored one, so the same call is its own undo. index must
     * still be valid on every run.
     */
    protected void apply()
    {
        ColorPoint p = owner.getPoint(index);
        owner.setPoint(index, point);
        point = p;
    }

    @Override
    public String getDescription() {
        return "Palette Editing";
    }

    protected void undo()
    {
        this.execute();
    }
}
