/*
 * When a fit panel is active, opens a formula dialog for the X column of its plotted data set; a
 * column with a negative index is skipped, and so is any other tab type.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsDialogListener implements ActionListener {

    final MainWindow2 owner;

    StatisticsDialogListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeTab != null && owner.activeTab instanceof FitPanel) {
            DataColumn column = ((FitPanel) owner.activeTab).getPlotData().getDataSet().getXColumn();
            if (column.getIndex() >= 0) {
                new FormulaDialog(owner, column).setVisible(true);
            }
        }
    }
}
