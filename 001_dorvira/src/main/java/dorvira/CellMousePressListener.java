package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CellMousePressListener extends MouseAdapter
{
    final EditableTable table;

    CellMousePressListener(EditableTable table)
    {
        this.table = table;
    }

    // cell selection is handled on mouse press
    public void mousePressed(MouseEvent e)
    {
        int mouseRowAt = table.rowAtPoint(e.getPoint());
        int mouseColumnAt = table.columnAtPoint(e.getPoint());
        // rowAtPoint and columnAtPoint return -1 outside the cells.
        if (mouseRowAt >= 0 && mouseColumnAt >= 0)
        {
            // pressing inside the current selection keeps it; otherwise select only the pressed cell
            if (!table.isCellSelected(mouseRowAt, mouseColumnAt))
            {
                table.setRowSelectionInterval(mouseRowAt, mouseRowAt);
                table.setColumnSelectionInterval(mouseColumnAt, mouseColumnAt);
            }
        }

        // Only a plain left press below the last row clears the selection. A press there with the
        // shortcut key or Shift keeps the selection.
        if (!e.isConsumed() &&
            e.getButton() == MouseEvent.BUTTON1 &&
            !ShortcutUtil.isShortcutDown(e) &&
            !e.isShiftDown() &&
            mouseRowAt < 0)  // if clicking at the empty area (outside of all rows)
        {
            table.clearSelection();
            e.consume();
        }
    }
}
