/*
 * Mouse listener that makes a click on a row's label toggle its checkbox, store the new state as
 * the node's expanded flag, and re-apply cloning.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowLabelMouseListener extends MouseAdapter
{
    final CloneTablePanel owner;
    final ComponentRow row;

    RowLabelMouseListener(ComponentRow row, CloneTablePanel owner)
    {
        this.row = row;
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent e)
    {
        // A release outside the label, for example after dragging away, cancels the toggle.
        if (!e.getComponent().contains(e.getPoint()))
            return;
        row.checkBox.setSelected(!row.checkBox.isSelected());
        row.model.setExpanded(row.checkBox.isSelected());
        row.owner.applyCloning();
    }
}
