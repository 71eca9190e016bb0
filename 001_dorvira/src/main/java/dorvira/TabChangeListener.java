/*
 * On every tab switch, refreshes the dialog's navigation and undo buttons and asks the panel at
 * the selected index to update its status, since panels and tabs share indices.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
    final FittingSeriesDialog dialog;

    TabChangeListener(FittingSeriesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        dialog.updateButtons();
        ((CurveFitPanel) dialog.panels.get(dialog.tabbedPane.getSelectedIndex())).updateStatus();
    }
}
