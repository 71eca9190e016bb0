package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the chosen maximum number of fit iterations as the "fit_max_iter" preference.
 */
class FitMaxIterListener implements ActionListener {
    final PreferencesDialog preferences;

    FitMaxIterListener(PreferencesDialog preferences) {
        this.preferences = preferences;
    }

    public void actionPerformed(ActionEvent event) {
        Application.getPreferences().putInt("fit_max_iter",
                ((Integer) preferences.maxIterationsBox.getSelectedItem()).intValue());
    }
}
