/*
 * On applyStyle, builds a SetLabelCommand with the given text and format for the target item and
 * executes it at once.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;

class TextEditAction implements StyleListener
{
    final GraphItem target;

    final ReperLabelContext owner;

    TextEditAction(ReperLabelContext context, GraphItem target)
    {
        this.owner = context;
        this.target = target;
    }

    @Override
    public void applyStyle(String text, Font font, String format, Color color)
    {
        SetLabelCommand cmd = new SetLabelCommand(target, text, format);
        cmd.execute();
    }

}
