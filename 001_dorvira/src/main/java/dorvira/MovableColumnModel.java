/*
 * Column model that keeps the worksheet's column order in step with the grid. A user move of a
 * header column is carried out in the view, then applied to the worksheet through ColumnMoveEdit,
 * and the labels of both affected positions are refreshed. Flags on DataTableModel stop re-entry
 * and let programmatic moves skip the worksheet step.
 */
package dorvira;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;

class MovableColumnModel extends DefaultTableColumnModel {

    final DataTableModel owner;

    MovableColumnModel(final DataTableModel owner) {
        this.owner = owner;
    }

    @Override
    public void moveColumn(final int fromIdx, final int toIdx) {
        // Executing the worksheet edit can lead back into moveColumn; this guard makes such nested
        // calls return without effect.
        if (owner.moving) {
            return;
        }

        // Editors are closed first because the columns they are attached to are about to change
        // position.
        owner.owner.stopEditing();
        owner.owner.headerDragHandler.stopEditing();

        owner.moving = true;

        super.moveColumn(fromIdx, toIdx);

        // Swing also calls moveColumn with equal indices while a column is dragged within its own
        // slot, and those calls need no worksheet change.
        if (fromIdx < 0 || toIdx < 0 || fromIdx == toIdx) {
            // ignore
        } else {
            if (!owner.internalMove) {
                // Move requested by the user: apply it to the worksheet
                owner.owner.visibleFlag = true;
                // visibleFlag makes rebuildColumns skip replacing this column model while the
                // worksheet edit runs.
                ColumnMoveEdit.create(owner.owner.worksheet, fromIdx, toIdx).execute();
                owner.owner.visibleFlag = false;
            }
            // After the move the worksheet columns at both positions have changed, so both header
            // labels are read again from the worksheet.
            owner.owner.grid.getColumnModel().getColumn(fromIdx).setHeaderValue(DataTablePanel.htmlColumnLabelAt(owner.owner.worksheet, fromIdx));
            owner.owner.grid.getColumnModel().getColumn(toIdx).setHeaderValue(DataTablePanel.htmlColumnLabelAt(owner.owner.worksheet, toIdx));
        }
        fireColumnMoved(new TableColumnModelEvent(this, fromIdx, toIdx));
        owner.moving = false;
    }
}
