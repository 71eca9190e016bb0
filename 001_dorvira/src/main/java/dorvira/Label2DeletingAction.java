/*
 * getOption returns an unexecuted compound command, "Label Deleting", that sets "h_reper_label2"
 * and "h_reper_label2_format", each followed by labelIndex, to empty strings in the owner's style
 * properties; refresh does nothing.
 */
package dorvira;

class Label2DeletingAction implements LegendOptionSource
{
    final int labelIndex;

    final ReperLabelContext owner;

    Label2DeletingAction(ReperLabelContext context, int index)
    {
        owner = context;
        labelIndex = index;
    }

    @Override
    public Command2 getOption()
    {
        CompoundCommand cpc = new CompoundCommand("Label Deleting");
        cpc.add(new AttributeSetter(owner.styleProperties, "h_reper_label2" + labelIndex, ""));
        cpc.add(new AttributeSetter(owner.styleProperties, "h_reper_label2_format" + labelIndex, ""));
        return cpc;
    }

    @Override
    public void refresh()
    {
    }
}
