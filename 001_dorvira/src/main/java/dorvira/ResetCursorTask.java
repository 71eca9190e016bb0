package dorvira;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Runs after new numeric-format preferences are stored: the shared number format re-reads them
 * and refreshes its listeners, the plots and tables are redrawn, and the wait cursor set on the
 * preferences tab is taken off.
 */
class ResetCursorTask implements Runnable {
    final PreferencesDialog dialog;
    final Component tab;

    ResetCursorTask(PreferencesDialog dialog, Component tab) {
        this.dialog = dialog;
        this.tab = tab;
    }

    public void run() {
        NumberFormats.getInstance().reload();
        dialog.parent.getViewer().redrawAllPlotsAndTables();
        tab.setCursor(Cursor.getDefaultCursor());
    }
}
