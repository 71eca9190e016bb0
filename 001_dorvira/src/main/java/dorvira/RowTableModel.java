/*
 * Adapts the curve table's curve list to a JTable: each cell read goes through curveAt, and an
 * edit to the legend or one of the three flag columns becomes a label command or a toggle action
 * before that row is repainted. Column count and names come from the table's columnNames array,
 * while getColumnClass, getValueAt and setValueAt assume the columns 0 to 5 in the order style,
 * function, legend, Show, Baseline, Sum.
 */
package dorvira;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of a fit plot's curve table: one row per fit curve with its style, function type
 * and legend, and the Show, Baseline (subtracted) and Sum flags, which are edited as undoable
 * toggles.
 */
class RowTableModel extends AbstractTableModel {
    final CurveTable table;

    RowTableModel(CurveTable table) {
        this.table = table;
    }

    private Curve curveAt(int row) {
        // The raw cast needs curves to be an ArrayList; a row past its size throws from
        // ArrayList.get.
        return (Curve) ((ArrayList) table.curves).get(row);
    }

    @Override
    public int getRowCount() {
        // A null curve list reads as an empty table instead of failing.
        return table.curves == null ? 0 : table.curves.size();
    }

    @Override
    public int getColumnCount() {
        return table.columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return table.columnNames[column];
    }

    @Override
    public Class getColumnClass(int column) {
        if (column == 0)
            return BasicStyle.class;
        // Columns 3 and up report Boolean, so JTable draws and edits them as check boxes.
        return column >= 3 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Style and function name are read-only; legend and flags are editable.
        return column >= 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Curve curve = curveAt(row);
        switch (column) {
            case 0:
                return curve.getStyle();
            case 1:
                return curve.getFunction().getDisplayName();
            case 2:
                return curve.getLegend();
            case 3:
                return curve.isShown();
            case 4:
                return curve.isSubtracted();
            default:
                // Column 5 and any higher index land here.
                return curve.isSummed();
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Curve curve = curveAt(row);
        switch (column) {
            case 2:
                // Committing an unchanged legend runs no command.
                if (!value.toString().equals(curve.getLegend()))
                    new SetLabelCommand(curve, value.toString()).execute();
                break;
            case 3:
                CurveToggleAction.setShown(table.appCtx, curve, ((Boolean) value).booleanValue());
                break;
            case 4:
                CurveToggleAction.setSubtracted(table.appCtx, curve, ((Boolean) value).booleanValue());
                break;
            case 5:
                CurveToggleAction.setSummed(table.appCtx, curve, ((Boolean) value).booleanValue());
                break;
            default:
                // Read-only columns return before any update event is fired.
                return;
        }
        // Only the edited row is repainted.
        fireTableRowsUpdated(row, row);
    }
}
