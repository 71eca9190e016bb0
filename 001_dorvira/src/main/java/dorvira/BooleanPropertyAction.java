/*
 * Offers, through getOption, an unexecuted command that sets the named style property to "false",
 * while refresh toggles the plot model entry at propertyIndex. The name and the index are passed
 * in separately.
 */
package dorvira;

class BooleanPropertyAction implements LegendOptionSource
{
    final String propertyName;

    final int propertyIndex;

    final ReperLabelContext owner;

    BooleanPropertyAction(ReperLabelContext context, String propertyName, int propertyIndex)
    {
        this.owner = context;
        this.propertyName = propertyName;
        this.propertyIndex = propertyIndex;
    }

    @Override
    public Command2 getOption()
    {
        return new AttributeSetter(owner.styleProperties, propertyName, "false");
    }

    @Override
    public void refresh()
    {
        owner.plotModel.toggle(propertyIndex);
    }
}
