/*
 * Action that moves to the next row through processNextRow and, if that returns true, refits the
 * newly selected row while plot updates are suspended. It then refreshes the plot and repaints
 * that row.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.AbstractTableModel;

class RemoveRowAction implements ActionListener
{
    final CurveFitPanel owner;

    RemoveRowAction(CurveFitPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.updateStatus();

        if (owner.processNextRow())
        {
            int index = owner.curveTable.getSelectedRow();
            // Only rows above 0 are refit; row 0 is skipped, and so is -1, which means no row is
            // selected.
            if (index > 0)
            {
                owner.plotPanel.setUpdatesSuspended(true);
                owner.fitRowAndUpdate(owner.curveTable.getSelectedRow());
                owner.plotPanel.setUpdatesSuspended(false);
                owner.plotPanel.refresh();
                ((AbstractTableModel)owner.curveTable.getModel()).fireTableRowsUpdated(index, index);
            }
        }
    }
}
