/*
 * Swaps a colour map series' selection data with the one given at construction; apply keeps the
 * replaced value in the same field, so undo, which runs execute again, swaps it back.
 */
package dorvira;

/** Undoable action for setting the palette of a colour map. */
public class ColorMapPaletteAction extends Command2
{
    private final ColorMapSeries owner;
    private ColorMapSelection palette;

    public ColorMapPaletteAction(ColorMapSeries owner, ColorMapSelection palette)
    {
        super(owner);
        this.owner = owner;
        this.palette = palette;
    }

    protected void apply()
    {
        ColorMapSelection save = owner.getData();
        owner.setData(palette);
        palette = save;
    }

    protected void undo()
    {
        this.execute();
    }

    @Override
    public String getDescription()
    {
        return "Setting Color Map Palette";
    }
}
