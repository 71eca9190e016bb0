/*
 * Calls autoFitSelectedColumns(false) on the active TableView and shows a wait cursor on the frame
 * while it runs, then restores the default cursor; other tab types are ignored.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LegendOffListener implements ActionListener {

    final MainWindow2 owner;

    LegendOffListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeTab instanceof TableView) {
            owner.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ((TableView) owner.activeTab).autoFitSelectedColumns(false);
            owner.frame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
