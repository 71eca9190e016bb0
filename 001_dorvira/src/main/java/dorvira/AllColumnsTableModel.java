/*
 * Read-only, one-column list of every series in the dialog's first table plus a leading row. Row r
 * shows the label for index r-1, so row 0 shows index -1.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

class AllColumnsTableModel extends AbstractTableModel
{
    final AddDataDialog dialog;

    AllColumnsTableModel(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }

    public int getColumnCount() { return 1; }

    public String getColumnName(int c) { return "Name"; }

    public int getRowCount() { return dialog.table.getSeriesCount()+1; }

    public Object getValueAt(int row, int col) {
        return TableView.htmlColumnLabelAt(dialog.table, row-1);
    }

    public boolean isCellEditable(int row, int col) { return false; }
}
