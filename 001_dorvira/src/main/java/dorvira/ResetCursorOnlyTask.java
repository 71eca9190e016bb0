package dorvira;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Runs after new axes-drawing preferences are stored: the plots are redrawn with them and the wait
 * cursor set on the preferences tab is taken off. Number formats are left as they are.
 */
class ResetCursorOnlyTask implements Runnable {
    final PreferencesDialog dialog;
    final Component tab;

    ResetCursorOnlyTask(PreferencesDialog dialog, Component tab) {
        this.dialog = dialog;
        this.tab = tab;
    }

    public void run() {
        dialog.parent.getViewer().redrawAllPlotsAndTables();
        tab.setCursor(Cursor.getDefaultCursor());
    }
}
