/*
 * Moves the fitting series dialog to the previous tab when Previous Series is clicked; on tab 0
 * the bound check makes a click do nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousTabListener2 implements ActionListener {
    final FittingSeriesDialog dialog;

    PreviousTabListener2(FittingSeriesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        int i = dialog.tabbedPane.getSelectedIndex();
        if (i > 0) {
            dialog.tabbedPane.setSelectedIndex(i-1);
        }
    }
}
