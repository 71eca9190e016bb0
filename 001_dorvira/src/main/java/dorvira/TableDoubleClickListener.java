package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableDoubleClickListener extends MouseAdapter
{
    final AddDataDialog dialog;

    TableDoubleClickListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * The first click selects the row, and the second click adds the selection.
     */
    public void mouseReleased(MouseEvent ev)
    {
        if (ev.getClickCount() == 2)
            dialog.addSelectedColumns();
    }
}
