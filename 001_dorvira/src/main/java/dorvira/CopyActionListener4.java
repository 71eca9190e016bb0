/*
 * Menu Copy handler that fires Swing's shared copy action with the curve table as source, so the
 * table's CurveTransferHandler exports the selected rows.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class CopyActionListener4 implements ActionListener {
    final CurveTable table;
    
    CopyActionListener4(CurveTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TransferHandler.getCopyAction().actionPerformed(new ActionEvent(table, 0, "copy"));
    }
}
