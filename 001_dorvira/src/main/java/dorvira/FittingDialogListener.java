/*
 * When a fit panel is active, opens a formula dialog for the Y column of its plotted data set; a
 * column with a negative index is skipped, and so is any other tab type.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FittingDialogListener implements ActionListener {

    final MainWindow2 owner;

    FittingDialogListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeTab != null && owner.activeTab instanceof FitPanel) {
            DataColumn column = ((FitPanel) owner.activeTab).getPlotData().getDataSet().getYColumn();
            if (column.getIndex() >= 0) {
                new FormulaDialog(owner, column).setVisible(true);
            }
        }
    }
}
