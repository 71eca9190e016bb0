package dorvira;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Copies the symbols of the selected cells of the Greek and math table as text: a selected key
 * cell stands for the symbol next to it, and each symbol is taken once, row by row.
 */
class SymbolTransferHandler extends TransferHandler {
    final JTable table;

    SymbolTransferHandler(JTable table) {
        this.table = table;
    }

    static String selectedSymbols(JTable table) {
        StringBuilder text = new StringBuilder();
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();
        for (int row : rows) {
            // Symbol columns are 1 and 3; key columns 0 and 2 stand for the column to their right.
            boolean[] taken = new boolean[table.getColumnCount()];
            for (int viewColumn : columns) {
                int column = table.convertColumnIndexToModel(viewColumn) | 1;
                if (column < taken.length && !taken[column]) {
                    taken[column] = true;
                    text.append(table.getModel().getValueAt(row, column));
                }
            }
        }
        return text.toString();
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        String symbols = selectedSymbols(table);
        return symbols.isEmpty() ? null : new StringSelection(symbols);
    }
}
