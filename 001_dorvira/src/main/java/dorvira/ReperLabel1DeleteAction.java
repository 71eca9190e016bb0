/*
 * getOption returns an unexecuted compound command, "Delete Label", that sets "v_reper_label1" and
 * "v_reper_label1_format", each followed by labelIndex, to empty strings in the owner's style
 * properties; refresh does nothing.
 */
package dorvira;

class ReperLabel1DeleteAction implements LegendOptionSource
{
    final int labelIndex;

    final ReperLabelContext owner;

    ReperLabel1DeleteAction(ReperLabelContext context, int index)
    {
        owner = context;
        labelIndex = index;
    }

    @Override
    public Command2 getOption()
    {
        CompoundCommand cpc = new CompoundCommand("Delete Label");
        cpc.add(new AttributeSetter(owner.styleProperties, "v_reper_label1" + labelIndex, ""));
        cpc.add(new AttributeSetter(owner.styleProperties, "v_reper_label1_format" + labelIndex, ""));
        return cpc;
    }

    @Override
    public void refresh()
    {
    }

}
