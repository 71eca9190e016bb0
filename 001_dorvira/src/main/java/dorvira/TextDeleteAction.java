package dorvira;

class TextDeleteAction implements LegendOptionSource
{
    final GraphItem target;

    final ReperLabelContext owner;

    TextDeleteAction(ReperLabelContext context, GraphItem target)
    {
        this.owner = context;
        this.target = target;
    }

    @Override
    public Command2 getOption()
    {
        return new SetLabelCommand(target, "", "");
    }

    @Override
    public void refresh()
    {
        // A double click on the legend symbol opens the properties of its curve.
        owner.parentContainer.getOptions().openWindowFor(target);
    }

}
