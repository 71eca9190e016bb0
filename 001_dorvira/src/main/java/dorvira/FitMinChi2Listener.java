package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the chosen minimal chi-square change as the "fit_min_chi2" preference: item i is 1E-(i+3).
 */
class FitMinChi2Listener implements ActionListener {
    final PreferencesDialog preferences;

    FitMinChi2Listener(PreferencesDialog preferences) {
        this.preferences = preferences;
    }

    public void actionPerformed(ActionEvent event) {
        Application.getPreferences().putDouble("fit_min_chi2",
                Math.pow(10, -(preferences.minDeviationBox.getSelectedIndex() + 3)));
    }
}
