/*
 * Moves the fitting series dialog to the next tab when Next Series is clicked; the bound check
 * makes a click on the last tab do nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextTabListener2 implements ActionListener {
    final FittingSeriesDialog dialog;

    NextTabListener2(FittingSeriesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        int i = dialog.tabbedPane.getSelectedIndex();
        if (i < dialog.tabbedPane.getTabCount()-1) {
            dialog.tabbedPane.setSelectedIndex(i+1);
        }
    }
}
