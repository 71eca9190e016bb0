/*
 * Inserts col(label) into the formula text, the label taken from TableView.columnLabel of the
 * index selected in columnRefBox; it takes one argument only.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnInsertListener implements ActionListener {
    final FormulaDialog outer;

    ColumnInsertListener(FormulaDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.insertText("col(" +
                TableView.columnLabel(outer.columnRefBox.getSelectedIndex()) + ")");
    }
}
