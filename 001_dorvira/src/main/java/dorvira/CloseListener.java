/*
 * Action listener that hides and then disposes the preferences dialog it was given, so the
 * dialog's dispose override saves its state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes preferences dialog when close button is hit.
 */
class CloseListener implements ActionListener
{
    final PreferencesDialog dlg;

    CloseListener(final PreferencesDialog dlg)
    {
        this.dlg = dlg;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dlg.setVisible(false);
        dlg.dispose();
    }
}
