package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PaletteChangeListener implements ChangeListener {
    final PreferencesDialog preferences;
    PaletteChangeListener(PreferencesDialog preferences) {
        this.preferences = preferences;
    }
    public void stateChanged(ChangeEvent event) {
        // Every change event saves the typography settings immediately, with the wait cursor.
        preferences.saveTypographySettings(true);
    }
}
