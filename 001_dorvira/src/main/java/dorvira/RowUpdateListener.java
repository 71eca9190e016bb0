/*
 * Selection listener bound to one table row: each selection update repaints that row and refreshes
 * the status, unless the panel is currently ignoring selection events.
 */
package dorvira;

import java.util.Set;

import javax.swing.table.AbstractTableModel;

class RowUpdateListener implements SelectionListener2
{
    final int row;
    final CurveFitPanel owner;

    RowUpdateListener(CurveFitPanel owner, int row)
    {
        this.owner = owner;
        this.row = row;
    }

    public void updateSelection(Set curves)
    {
        if (!owner.ignoringSelection)
        {
            ((AbstractTableModel)owner.curveTable.getModel()).fireTableRowsUpdated(row, row);
            owner.updateStatus();
        }
    }
}
