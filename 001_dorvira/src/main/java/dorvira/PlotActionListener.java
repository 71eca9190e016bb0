package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any change on the Numeric Format tab of the preferences is applied at once.
 */
class PlotActionListener implements ActionListener {
    final PreferencesDialog dialog;

    PlotActionListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.applyNumericSettings();
    }
}
