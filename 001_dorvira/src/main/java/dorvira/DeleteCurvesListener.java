/*
 * Delete menu handler that calls the table's openSelected, which opens a window for each selected
 * curve.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteCurvesListener implements ActionListener {
    final CurveTable table;

    DeleteCurvesListener(CurveTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        table.openSelected();
    }
}
