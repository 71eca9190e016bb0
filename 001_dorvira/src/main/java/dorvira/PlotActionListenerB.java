package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any change on the Axes Drawing tab of the preferences is applied at once.
 */
class PlotActionListenerB implements ActionListener {
    final PreferencesDialog dialog;

    PlotActionListenerB(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.applyAxesSettings();
    }
}
