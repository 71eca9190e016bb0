package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action for undo button. When called, triggers an undo operation.
 */
class UndoActionListener implements ActionListener
{
    final AppContext project;
    final FittingSeriesDialog dialog;

    UndoActionListener(FittingSeriesDialog dialog, AppContext project) {
        this.dialog = dialog;
        this.project = project;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // The buttons are not refreshed here; FittingSeriesChangeListener handles that on the undo
        // change.
        project.getListeners().undo();
    }
}
