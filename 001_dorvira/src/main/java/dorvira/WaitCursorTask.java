package dorvira;

import java.awt.Cursor;

/**
 * Runs after new typography preferences are stored: the plots and tables are redrawn with them
 * while the preferences dialog shows the wait cursor.
 */
class WaitCursorTask implements Runnable {
    final PreferencesDialog dialog;

    WaitCursorTask(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.parent.getViewer().redrawAllPlotsAndTables();
        dialog.setCursor(Cursor.getDefaultCursor());
    }
}
