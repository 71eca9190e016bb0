/*
 * Handles mouse input on the row header. A plain click selects a whole row across every column, a
 * shortcut-click toggles a row, a shift-click extends the selection, and a plain drag selects the
 * rows between the pressed row and the current one. mousePressed stores the anchor row that
 * mouseDragged reads later. Popup triggers first make sure the row under the mouse is selected,
 * then show the panel's popup.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;

class RowMouseHandler extends MouseAdapter implements MouseMotionListener {

    /**
     * Row under the last press, or a negative value when the press was outside any row, in which
     * case drags select nothing.
     */
    private int anchorRow;
    final DataTablePanel owner;

    RowMouseHandler(final DataTablePanel owner) {
        this.owner = owner;
    }

    private void selectRowRange(int fromRow, int toRow) {
        // Both rows must lie inside the grid, or nothing changes. Order does not matter: (5, 2)
        // selects rows 2 to 5. Every column is selected so the whole rows are highlighted.
        if (fromRow >= 0 && toRow >= 0 && fromRow < owner.grid.getRowCount() && toRow < owner.grid.getRowCount()) {
            owner.grid.setRowSelectionInterval(Math.min(fromRow, toRow), Math.max(fromRow, toRow));
            owner.grid.setColumnSelectionInterval(0, owner.grid.getColumnCount() - 1);
        }
    }

    /**
     * Spans from the lowest selected row to the highest, stretched to the clicked row. With rows 3
     * to 4 selected, clicking row 8 adds 3 to 8, and clicking row 1 adds 1 to 4. Column selection
     * is left as it is.
     */
    private void extendSelection(int row) {
        int fromRow = row;
        int toRow = row;
        final int[] sel = owner.grid.getSelectedRows();
        if (sel.length > 0) {
            Arrays.sort(sel);
            fromRow = Math.min(fromRow, sel[0]);
            toRow = Math.max(toRow, sel[sel.length - 1]);
        }
        owner.grid.addRowSelectionInterval(fromRow, toRow);
    }

    private void addRowToSelection(int row) {
        owner.grid.addRowSelectionInterval(row, row);
    }

    private void removeRowFromSelection(int row) {
        owner.grid.removeRowSelectionInterval(row, row);
    }

    @Override
    public void mousePressed(final MouseEvent evt) {
        // Anchor for multiple row selection via dragging is the first row where the pressed occurs
        anchorRow = owner.rowAtPoint(evt.getPoint());
        final int[] selrows = owner.grid.getSelectedRows();

        // A single left click that is not a popup trigger selects rows. So does any single click
        // when nothing is selected yet. Every other press only checks for a popup.
        if (evt.getClickCount() == 1 && (evt.getButton() == 1 && !evt.isPopupTrigger() || selrows == null || selrows.length <= 0)) {
            final int row = owner.rowAtPoint(evt.getPoint());
            if (row >= 0) {
                // The shortcut check comes before shift, so pressing both counts as a
                // shortcut-click.
                if (ShortcutUtil.isShortcutDown(evt)) {
                    // Shortcut-click deselects if selected; adds to the selection otherwise
                    if (isRowSelected(row)) {
                        removeRowFromSelection(row);
                    } else {
                        addRowToSelection(row);
                    }
                } else if (evt.isShiftDown()) {
                    // Shift-click extends the selection up to this row
                    extendSelection(row);
                } else {
                    selectRowRange(row, row);
                }
            }
        } else {
            maybePopup(evt);
        }
    }

    @Override
    public void mouseReleased(final MouseEvent evt) {
        maybePopup(evt);
    }

    private void maybePopup(final MouseEvent evt) {
        if (evt.isPopupTrigger() && !evt.isConsumed()) {
            final int row = owner.rowAtPoint(evt.getPoint());
            if (row >= 0) {
                // Immediate effect on right-click (as you would have
                // seen when clicking)
                if (!isRowSelected(row)) {
                    selectRowRange(row, row);
                }
                owner.showPopupAt(evt);
            }
        }
    }

    private boolean isRowSelected(int row) {
        // Linear scan over the selected rows; no rows selected gives false.
        final int[] selrows = owner.grid.getSelectedRows();
        for (int rowSelected : selrows) {
            if (rowSelected == row) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void mouseClicked(final MouseEvent evt) {
        maybePopup(evt);
    }

    @Override
    public void mouseMoved(final MouseEvent evt) {

    }

    @Override
    public void mouseDragged(final MouseEvent evt) {
        // Modifiers that would touch some other function then selection
        if (!evt.isMetaDown() && !ShortcutUtil.isShortcutDown(evt) && !evt.isShiftDown() && !evt.isAltDown()) {
            final int row = owner.rowAtPoint(evt.getPoint());
            if (anchorRow >= 0 && row >= 0) {
                selectRowRange(anchorRow, row);
            }
        }
    }
}
