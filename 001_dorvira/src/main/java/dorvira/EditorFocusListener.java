/*
 * Focus listener on a table cell editor that ends any active edit when the editor loses focus.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

class EditorFocusListener extends FocusAdapter
{
    final EditableTable table;

    EditorFocusListener(EditableTable table)
    {
        this.table = table;
    }

    public void focusLost(FocusEvent e)
    {
        TableCellEditor editor = table.getCellEditor();
        // A non-null editor value commits the edit through editingStopped; a null value discards
        // it through editingCanceled.
        if (editor != null)
            if (editor.getCellEditorValue() != null)
                table.editingStopped(new ChangeEvent(table));
            else
                table.editingCanceled(new ChangeEvent(table));
    }
}
