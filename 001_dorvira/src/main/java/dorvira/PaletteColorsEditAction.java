/*
 * Sets the three specific colour points and the flag of a palette in one undoable step. apply
 * swaps all four values with the palette's, so afterwards the fields hold what undo must restore,
 * and undo runs execute again. The static factories change one value only: they fill the other
 * arguments with the palette's current values, which apply then swaps with themselves.
 */
package dorvira;

/** Undoable action for editing the first, second and third
  * specific colours and the flag of a colour map palette. */
public class PaletteColorsEditAction extends Command2
{
    private final Palette owner;
    private ColorPoint firstPoint;
    private ColorPoint secondPoint;
    private ColorPoint thirdPoint;
    private boolean flag;

    public PaletteColorsEditAction(Palette owner,
                                   ColorPoint firstPoint,
                                   ColorPoint secondPoint,
                                   ColorPoint thirdPoint,
                                   boolean flag)
    {
        super(owner);
        this.owner = owner;
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        this.thirdPoint = thirdPoint;
        this.flag = flag;
    }

    protected void apply()
    {
        // Each getter runs before its setter, and all four pairs are swapped even when only one
        // differs.
        ColorPoint p = owner.getFirstColor();
        owner.setFirstColor(firstPoint);
        firstPoint = p;
        p = owner.getSecondColor();
        owner.setSecondColor(secondPoint);
        secondPoint = p;
        p = owner.getThirdColor();
        owner.setThirdColor(thirdPoint);
        thirdPoint = p;
        boolean f = owner.getFlag();
        owner.setFlag(flag);
        flag = f;
    }

    protected void undo()
    {
        this.execute();
    }

    @Override
    public String getDescription()
    {
        return "Editing Palette Specific Colors";
    }

    /** Return a colour editor only for the flag. */
    public static PaletteColorsEditAction createWithFlag(Palette palette,
                                                         boolean flag)
    {
        // Only the flag differs from the palette: for a palette with flag false, createWithFlag
        // with true makes apply set the flag to true and keep false for undo, while the colours
        // stay as they are.
        return new PaletteColorsEditAction(palette,
                                           palette.getFirstColor(),
                                           palette.getSecondColor(),
                                           palette.getThirdColor(),
                                           flag);
    }

    /** Return a colour editor only for the first colour. */
    public static PaletteColorsEditAction createWithFirst(Palette palette,
                                                          ColorPoint point)
    {
        // The other values are read when the action is built, not when it is applied, so apply
        // writes back the second colour, third colour and flag as they were at construction.
        return new PaletteColorsEditAction(palette, point,
                                           palette.getSecondColor(),
                                           palette.getThirdColor(),
                                           palette.getFlag());
    }

    /** Return a colour editor only for the second colour. */
    public static PaletteColorsEditAction createWithSecond(Palette palette,
                                                           ColorPoint point)
    {
        return new PaletteColorsEditAction(palette,
                                           palette.getFirstColor(),
                                           point, palette.getThirdColor(),
                                           palette.getFlag());
    }

    /** Return a colour editor only for the third colour. */
    public static PaletteColorsEditAction createWithThird(Palette palette,
                                                          ColorPoint point)
    {
        return new PaletteColorsEditAction(palette,
                                           palette.getFirstColor(),
                                           palette.getSecondColor(),
                                           point,
                                           palette.getFlag());
    }
}
