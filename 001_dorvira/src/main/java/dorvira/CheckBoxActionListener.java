/*
 * Listener that copies a row checkbox's state into the row's tree node as its expanded flag, then
 * has the row's owner panel re-apply cloning.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener
{
    final CloneTablePanel owner;
    final ComponentRow row;

    CheckBoxActionListener(ComponentRow row, CloneTablePanel owner)
    {
        this.row = row;
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The node must be updated before applyCloning runs, so the panel sees the new flag.
        row.model.setExpanded(row.checkBox.isSelected());
        this.row.owner.applyCloning();
    }
}
