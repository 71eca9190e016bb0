/*
 * Read-only table model over four parallel lists. Column 0 holds the Greek shortcut keys and
 * column 1 their symbols, and column 2 holds the math shortcut keys and column 3 their symbols.
 * Each key list must be aligned by index with its value list, as GreekMathDialog builds them.
 * Cells are one-character Strings, or empty where a column runs out of rows.
 */
package dorvira;

import java.util.ArrayList;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

final class SymbolTableModel implements TableModel {
    final ArrayList greekReplace;
    final ArrayList mathReplace;
    final ArrayList greekValues;
    final ArrayList mathValues;

    SymbolTableModel(ArrayList greekReplace, ArrayList mathReplace, ArrayList greekValues, ArrayList mathValues) {
        this.greekReplace = greekReplace;
        this.mathReplace = mathReplace;
        this.greekValues = greekValues;
        this.mathValues = mathValues;
    }
    /**
     * Listeners are neither stored nor notified, because the model offers no way to change its
     * data.
     */
    public void addTableModelListener(TableModelListener l) {} 
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }
    public int getColumnCount() {
        return 4;
    }
    public String getColumnName(int columnIndex) {
        // The two key columns carry headers that name the first keystroke; the cells below give
        // the second key to press.
        if (columnIndex == 0) { // modifier-g
            return !BrowserLauncher.isMacOs() ? "Ctrl+G, then" : BrowserLauncher.getModifierName() + " G, then";
        } else if (columnIndex == 2) { // modifier-m
            return !BrowserLauncher.isMacOs() ? "Ctrl+M, then" : BrowserLauncher.getModifierName() + " M, then";
        }
        return "Inserted symbol";
    }
    public int getRowCount() {
        // Row count follows the longer list. For example, 24 Greek and 30 math entries give 30
        // rows, and rows 24 to 29 show empty Greek cells.
        return Math.max(greekReplace.size(), mathReplace.size());
    }
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0 && rowIndex < greekReplace.size()) {
            // Concatenating with an empty string turns each Character into a String, which matches
            // the String class every column reports.
            return "" + greekReplace.get(rowIndex);
        } else if (columnIndex == 1 && rowIndex < greekReplace.size()) {
            return "" + greekValues.get(rowIndex);
        } else if (columnIndex == 2 && rowIndex < mathReplace.size()) {
            return "" + mathReplace.get(rowIndex);
        } else if (columnIndex == 3 && rowIndex < mathReplace.size()) {
            return "" + mathValues.get(rowIndex);
        } else {
            return "";
        }
    }
    /**
     * Always false, so the table never opens an editor and setValueAt is never reached from
     * editing.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    public void removeTableModelListener(TableModelListener l) {}
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {}
}
