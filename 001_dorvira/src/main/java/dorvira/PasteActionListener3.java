/*
 * Menu Paste handler that fires Swing's shared paste action with the curve table as target, so
 * CurveTransferHandler imports the clipboard at the selected row.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class PasteActionListener3 implements ActionListener {
    final CurveTable table;
    
    PasteActionListener3(CurveTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TransferHandler.getPasteAction().actionPerformed(new ActionEvent(table, 0, "paste"));
    }
}
