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
        // Besides blanking the label, refresh removes target from the parent container's option
        // list.
        owner.parentContainer.getOptions().remove(target);
    }

}
