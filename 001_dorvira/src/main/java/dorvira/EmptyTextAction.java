/*
 * getOption returns an unexecuted SetLabelCommand that gives the target item empty text and
 * format; refresh does nothing.
 */
package dorvira;

class EmptyTextAction implements LegendOptionSource
{
    final GraphItem target;

    final ReperLabelContext owner;

    EmptyTextAction(ReperLabelContext context, GraphItem target)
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
    }

}
