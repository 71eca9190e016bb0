/*
 * Records a replacement set of seven data properties of a matrix map (source table, X and Y types,
 * X and Y columns, X and Y ranges) and swaps them with the map's current values when applied. The
 * constructor starts every field from the map's present values, so a caller changes only what it
 * passes through the setters, and the rest are swapped with themselves. Undo runs execute again,
 * since a second swap puts back what the first one replaced.
 */
package dorvira;

/** Undoable action for editing the data of a colour map:
  * its source, X and Y columns, types and ranges. */
public class ColorMapDataEditAction extends Command2
{
    private final MatrixMapData owner;
    private Table palette;
    private String label;
    private String subtitle;
    private DataColumn firstSetting;
    private DataColumn secondSetting;
    private ValueRange firstStyle;
    private ValueRange secondStyle;

    /**
     * Copying the owner's state here makes any field left unset a no-op in apply.
     */
    public ColorMapDataEditAction(MatrixMapData owner)
    {
        super(owner);
        this.owner = owner;
        palette = owner.getSource();
        label = owner.getXType();
        subtitle = owner.getYType();
        firstSetting = owner.getXColumn();
        secondSetting = owner.getYColumn();
        firstStyle = owner.getXRange();
        secondStyle = owner.getYRange();
    }

    public void setPalette(Table palette)
    {
        this.palette = palette;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public void setFirstSetting(DataColumn firstSetting)
    {
        this.firstSetting = firstSetting;
    }

    public void setSecondSetting(DataColumn secondSetting)
    {
        this.secondSetting = secondSetting;
    }

    public void setFirstStyle(ValueRange firstStyle)
    {
        this.firstStyle = firstStyle;
    }

    public void setSecondStyle(ValueRange secondStyle)
    {
        this.secondStyle = secondStyle;
    }

    protected void apply()
    {
        // Each property is read before it is overwritten, so the field can then take the old
        // value; after apply the fields hold the state that undo must restore.
        Table p = owner.getSource();
        owner.setSource(palette);
        palette = p;
        DataColumn f = owner.getXColumn();
        owner.setXColumn(firstSetting);
        firstSetting = f;
        f = owner.getYColumn();
        owner.setYColumn(secondSetting);
        secondSetting = f;
        String s = owner.getXType();
        owner.setXType(label);
        label = s;
        s = owner.getYType();
        owner.setYType(subtitle);
        subtitle = s;
        ValueRange r = owner.getXRange();
        owner.setXRange(firstStyle);
        firstStyle = r;
        r = owner.getYRange();
        owner.setYRange(secondStyle);
        secondStyle = r;
    }

    protected void undo()
    {
        this.execute();
    }

    @Override
    public String getDescription()
    {
        return "Editing Color Map Data";
    }
}
