/*
 * Shows the dialog's chosen column indices, one row per entry in list order, as an X flag and a
 * label. Only the X cell is editable, and editing it makes that row's index the dialog's X column.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

class SelectedColumnsTableModel extends AbstractTableModel
{
    final String[] names;
    final AddDataDialog dialog;

    SelectedColumnsTableModel(AddDataDialog dialog, String[] names)
    {
        this.dialog = dialog;
        this.names = names;
    }

    public int getColumnCount() { return 2; }

    public String getColumnName(int c) { return names[c]; }

    public int getRowCount() { return dialog.selectedColumns.size(); }

    public Object getValueAt(int row, int col) {
        if (col == 0) {
            // True only for the row whose index equals xColumn.
            return (((Integer)(dialog.selectedColumns.get(row))) ==
                    dialog.xColumn);
        } else {
            return TableView.htmlColumnLabelAt(dialog.table,
                (Integer)(dialog.selectedColumns.get(row)));
        }
    }

    public Class getColumnClass(int col) {
        if (col == 0)
            return Boolean.class;
        else
            return String.class;
    }

    public void setValueAt(Object val, int row, int col) {
        if (col == 0) {
            // The edited value is ignored: any edit of a row's X cell makes that row X, so the
            // current X cannot be switched off this way.
            dialog.xColumn =
                (Integer)(dialog.selectedColumns.get(row));
        }
        // Refreshes the whole table so the previous X row's button turns off as well.
        fireTableDataChanged();
    }

    public boolean isCellEditable(int row, int col) {
        return col == 0;
    }
}
