/*
 * Table model over a FitSeriesList that reads three columns: the title, the processing state and a
 * skip flag. Row 0 stands for the template and is named after the list's first data, with fixed
 * values in the other columns. Every other row reads its entry. Only the skip column accepts
 * edits, which are written back to the entry.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

class FitTableModel extends AbstractTableModel {
    final FitSeriesList fitList;
    /**
     * These are the header labels, and their count sets the column count; any column past index 2
     * reads as null.
     */
    final String[] columnNames;
    final CurveFitPanel owner;

    FitTableModel(CurveFitPanel owner, FitSeriesList fitList, String[] columnNames) {
        this.owner = owner;
        this.fitList = fitList;
        this.columnNames = columnNames;
    }

    public int getRowCount() {
        // Rows map one-to-one onto entry indices, but entry 0 is never read through getEntry here
        // because row 0 is shown as the template.
        return fitList.getEntryCount();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            if (rowIndex == 0)
                return fitList.getFirstData().getName() + " [Template]";
            else
                return fitList.getEntry(rowIndex).getTitle();
        } else if (columnIndex == 1) {
            if (rowIndex == 0)
                return "Processed";
            else
                return fitList.getEntry(rowIndex).isProcessed() ? "Processed" : "Unprocessed";
        } else if (columnIndex == 2) {
            // The template row always reports that it is not skipped.
            if (rowIndex == 0)
                return Boolean.FALSE;
            else
                return Boolean.valueOf(fitList.getEntry(rowIndex).isSkipped());
        }

        return null;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (columnIndex == 2 && rowIndex > 0)   // row 0 is the template and cannot be changed here
            fitList.getEntry(rowIndex).setSkipped(((Boolean)value).booleanValue());
    }

    /**
     * Column 2 reports that it is editable even on row 0, but setValueAt ignores writes to that
     * row, so toggling the template changes nothing.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 2;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int columnIndex) {
        // Reporting Boolean for column 2 makes JTable show that column as a checkbox.
        return columnIndex == 2 ? Boolean.class : String.class;
    }

}
