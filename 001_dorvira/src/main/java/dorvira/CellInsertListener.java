/*
 * Inserts a cell reference into the formula text of FormulaDialog, built from the column chosen in
 * cellRefBox.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellInsertListener implements ActionListener {
    final FormulaDialog outer;

    CellInsertListener(FormulaDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        // The column label comes from TableView.columnLabel of the selected index; the second
        // argument is left empty for the user to fill.
        outer.insertText("cell(" +
                TableView.columnLabel(outer.cellRefBox.getSelectedIndex()) +
                ", )");
    }
}
