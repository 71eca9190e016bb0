/*
 * On applyStyle, builds and at once executes a compound command, "Label Editing", that writes the
 * text to "h_reper_label1" plus labelIndex and the format to "h_reper_label1_format" plus
 * labelIndex in the owner's style properties.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;

class Label1EditingAction implements StyleListener
{
    final int labelIndex;

    final ReperLabelContext owner;

    Label1EditingAction(ReperLabelContext context, int index)
    {
        owner = context;
        this.labelIndex = index;

    }

    @Override
    public void applyStyle(String text, Font f, String format, Color c)
    {
        CompoundCommand cpc = new CompoundCommand("Label Editing");
        cpc.add(new AttributeSetter(owner.styleProperties, "h_reper_label1" + labelIndex, text));
        cpc.add(new AttributeSetter(owner.styleProperties, "h_reper_label1_format" + labelIndex, format));
        cpc.execute();
    }
}
