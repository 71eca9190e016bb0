/*
 * Inserts the text of the function selected in functionBox into the formula through insertText
 * each time the combo box fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FunctionSelectListener implements ActionListener {
    final FormulaDialog outer;

    FunctionSelectListener(FormulaDialog o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.insertText(outer.functionBox.getSelectedItem().toString());
    }
}
