package dorvira;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the formula text to the formula area's updateCaret.
 */
class FormulaCaretListener implements CaretListener {
    final FormulaDialog outer;

    FormulaCaretListener(FormulaDialog o) {
        outer = o;
    }

    public void caretUpdate(CaretEvent e) {
        // Called for every caret move, including moves made by edits.
        outer.formulaArea.updateCaret();
    }
}
