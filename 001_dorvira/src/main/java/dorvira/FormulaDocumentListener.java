package dorvira;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Any edit of the formula text marks it as not applied yet, so OK calculates it again.
 */
class FormulaDocumentListener implements DocumentListener {
    final FormulaDialog outer;

    FormulaDocumentListener(FormulaDialog o) {
        outer = o;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        outer.formulaApplied = false;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        outer.formulaApplied = false;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
