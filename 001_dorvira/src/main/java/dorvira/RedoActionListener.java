/*
 * Redoes the last undone step of the project's undo manager when the dialog's redo button is
 * pressed; the dialog's history listener then refreshes the button states.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoActionListener implements ActionListener
{
    final AppContext project;
    final FittingSeriesDialog dialog;

    RedoActionListener(FittingSeriesDialog dialog, AppContext project) {
        this.dialog = dialog;
        this.project = project;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        project.getListeners().redo();
    }
}
