package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the typography preferences when the text output method changes; the screen needs no
 * redraw, so no wait cursor.
 */
class FitDisableAction implements ActionListener {
    final PreferencesDialog preferences;

    FitDisableAction(PreferencesDialog preferences) {
        this.preferences = preferences;
    }

    public void actionPerformed(ActionEvent event) {
        preferences.saveTypographySettings(false);
    }
}
