/*
 * Expression error callback: shows the parse error in FormulaDialog and marks the formula invalid.
 */
package dorvira;

class CurveSelectionListener implements ExpressionErrorListener {
    final FormulaDialog outer;

    CurveSelectionListener(FormulaDialog o) {
        outer = o;
    }

    public void onError(ParseException2 e) {
        outer.showError(e);
        outer.valid = false;
    }
}
