/*
 * Menu Cut handler that fires Swing's shared cut action with the curve table as source, so its
 * transfer handler exports the selection as a move.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class CutActionListener3 implements ActionListener {
    final CurveTable table;
    
    CutActionListener3(CurveTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TransferHandler.getCutAction().actionPerformed(new ActionEvent(table, 0, "cut"));
    }
}
