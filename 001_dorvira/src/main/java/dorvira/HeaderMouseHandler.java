/*
 * Handles mouse input on the table header. A press closes any open cell or label editor. A double
 * click on the label area starts label editing, while a double click elsewhere in a column header
 * fits that column's width to its content. Popup triggers show the panel's header popup only over
 * a label. Column dragging is switched off after each release and when the mouse leaves.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Internal wrapper class to handle mouse actions in the header area of the grid
 */
class HeaderMouseHandler extends MouseAdapter implements MouseMotionListener {

    final DataTablePanel owner;

    HeaderMouseHandler(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(final MouseEvent evt) {
        // Any open editor is closed before the press can start a drag, a popup or a new label
        // edit.
        owner.stopEditing();
        owner.headerDragHandler.stopEditing();
        maybeShowPopup(evt);
    }

    @Override
    public void mouseReleased(final MouseEvent evt) {
        // Meta-down double clicks are excluded so that the secondary button does not start label
        // editing or a resize.
        if (evt.getClickCount() == 2 && !evt.isMetaDown()) {
            // Double click
            int column = owner.grid.labelColumnAtPoint(evt.getPoint());
            if (column >= 0) {
                // Label editing needs allowFormulaEdit. The selection is cleared so the open label
                // field is not mixed with selected cells.
                if (owner.allowFormulaEdit) {
                    owner.headerDragHandler.startEditing(column);
                    owner.grid.clearSelection();
                }
            } else {
                column = owner.columnAtHeaderPoint(evt.getPoint());
                if (column >= 0) {
                    // If the clicked column is selected, every selected column is fitted;
                    // otherwise only the clicked one is.
                    if (owner.grid.isColumnSelected(column)) {
                        owner.autoFitSelectedColumns(false);
                    } else {
                        owner.fitColumnsToContent(new int[]{column}, false);
                    }
                    owner.selectInserted(column, 1, false);
                }
            }
        } else {
            maybeShowPopup(evt);
        }
        owner.grid.getTableHeader().setReorderingAllowed(false);
    }

    private void maybeShowPopup(MouseEvent evt) {
        // Consumed events are skipped so another listener that already handled the trigger does
        // not cause a second popup.
        if (evt.isPopupTrigger() && !evt.isConsumed()) {
            int column = owner.grid.labelColumnAtPoint(evt.getPoint());
            if (column >= 0) {
                owner.handleHeaderPopup(evt);
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        maybeShowPopup(evt);
    }

    @Override
    public void mouseExited(final MouseEvent evt) {
        owner.grid.getTableHeader().setReorderingAllowed(false);
        owner.grid.getTableHeader().setCursor(null);
    }
}
