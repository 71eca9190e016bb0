package dorvira;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Any caret move in the formula text clears the error highlight, as the user is correcting it.
 */
class FormulaCaretListener implements CaretListener {
    final FormulaDialog outer;

    FormulaCaretListener(FormulaDialog o) {
        outer = o;
    }

    public void caretUpdate(CaretEvent e) {
        // Called for every caret move, including moves made by edits.
        outer.formulaArea.clearErrorHighlight();
    }
}
