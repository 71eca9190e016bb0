/*
 * Copies only the selected cells of the statistics table by running Swing's standard copy action
 * on the table, so the table's transfer handler decides the format.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class CopyTableAction implements ActionListener {
    final StatisticsDialog owner;

    CopyTableAction(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TransferHandler.getCopyAction().actionPerformed(
                new ActionEvent(owner.statsTable, 0, "copy"));
    }
}
