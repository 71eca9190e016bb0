package dorvira;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/**
 * Puts the selected symbols of the Greek and math table on the system clipboard.
 */
class CopySymbolsListener implements ActionListener {
    final JTable table;

    CopySymbolsListener(JTable table) {
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        String symbols = SymbolTransferHandler.selectedSymbols(table);
        if (!symbols.isEmpty()) {
            StringSelection selection = new StringSelection(symbols);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
        }
    }
}
