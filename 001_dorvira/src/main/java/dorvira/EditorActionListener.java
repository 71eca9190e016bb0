/*
 * Action listener on the cell editor's text field: when the table is in editing mode, each Enter
 * schedules selection of the cell below the one last edited.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener implements ActionListener
{
    final EditableTable table;

    EditorActionListener(EditableTable table)
    {
        this.table = table;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (table.editing)
            table.scheduleCellSelection(table.editRow, table.editColumn);
    }
}
