/*
 * Opens the panel's table through the owner's options when a mouse button is released over the
 * table link; releases outside the link are ignored.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableLinkMouseListener extends MouseAdapter {

    final ColumnMappingPanel panel;

    TableLinkMouseListener(ColumnMappingPanel panel)
    {
        this.panel = panel;
    }
    
    public void mouseReleased(MouseEvent event)
    {
        if (!event.getComponent().contains(event.getPoint()))
            return;
        panel.owner.getOptions().showObject(panel.table);
    }
}
