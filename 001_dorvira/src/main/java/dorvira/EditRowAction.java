/*
 * Action that refits the curve table's selected row while plot updates are suspended, then resumes
 * updates, refreshes the plot once and repaints that table row.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.AbstractTableModel;

class EditRowAction implements ActionListener
{
    final CurveFitPanel owner;

    EditRowAction(CurveFitPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.updateStatus();
        int index = owner.curveTable.getSelectedRow();

        owner.plotPanel.setUpdatesSuspended(true);
        owner.fitRowAndUpdate(index);
        owner.plotPanel.setUpdatesSuspended(false);
        owner.plotPanel.refresh();
        ((AbstractTableModel)owner.curveTable.getModel()).fireTableRowsUpdated(index, index);
    }
}
