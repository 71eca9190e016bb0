/*
 * Copies column widths from the grid back into the panel's worksheet and reports column selection
 * changes to the panel as structure changes. Only margin and selection events do anything; add,
 * remove and move events are ignored.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class ColumnWidthListener2 implements TableColumnModelListener {

    final DataTableModel owner;

    ColumnWidthListener2(final DataTableModel owner) {
        this.owner = owner;
    }

    @Override
    public void columnAdded(final TableColumnModelEvent evt) {
    }

    @Override
    public void columnRemoved(final TableColumnModelEvent evt) {
    }

    @Override
    public void columnMoved(final TableColumnModelEvent evt) {
    }

    @Override
    public void columnMarginChanged(final ChangeEvent evt) {
        // pendingUpdate is true while DataTableModel.rebuildColumns builds a new column model, so
        // widths set during that rebuild are not copied back into the worksheet.
        if (!owner.owner.pendingUpdate) {
            // Store the current column widths in the worksheet
            for (int fromIdx = 0; fromIdx < owner.owner.grid.getColumnCount() && fromIdx < owner.owner.worksheet.getColumnCount(); ++fromIdx) {
                // The loop stops at the smaller of the two column counts, so a grid and a
                // worksheet of different sizes are never indexed past their ends.
                owner.owner.worksheet.getColumn(fromIdx).setWidth(owner.owner.grid.getColumnModel().getColumn(fromIdx).getWidth());
            }
        }
    }

    @Override
    public void columnSelectionChanged(final ListSelectionEvent evt) {
        owner.owner.notifyStructureChanged();
    }
}
