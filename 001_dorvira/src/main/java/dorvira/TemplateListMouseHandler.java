/*
 * Mouse handler for the template list: a double click applies the template, and each press,
 * release and single click is offered to showContextMenu, because platforms differ in which of
 * these events is the popup trigger.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TemplateListMouseHandler extends MouseAdapter
{
    final TemplatePanel owner;

    TemplateListMouseHandler(TemplatePanel owner)
    {
        this.owner = owner;
    }

    public void mouseClicked( MouseEvent event )
    {
        if (event.getClickCount() == 2)
            owner.applyToFigure();
        else
            owner.showContextMenu(event);
    }

    public void mousePressed( MouseEvent event )
    {
        owner.showContextMenu(event);
    }

    public void mouseReleased( MouseEvent event )
    {
        owner.showContextMenu(event);
    }
}
