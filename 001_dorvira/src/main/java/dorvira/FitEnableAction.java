package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the typography preferences when one of them changes, and redraws with the wait cursor.
 */
class FitEnableAction implements ActionListener {
    final PreferencesDialog preferences;

    FitEnableAction(PreferencesDialog preferences) {
        this.preferences = preferences;
    }

    public void actionPerformed(ActionEvent event) {
        preferences.saveTypographySettings(true);
    }
}
