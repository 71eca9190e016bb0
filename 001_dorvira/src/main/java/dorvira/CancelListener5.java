/*
 * Action listener for the cancel button of the MISE progress dialog; it calls cancel on the
 * BinOptimizer it was built with.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener5 implements ActionListener {
    final BinOptimizer task;
    final BinWidthCalculator calculator;
    CancelListener5(BinWidthCalculator calculator, BinOptimizer task) {
        this.calculator = calculator;
        this.task = task;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        task.cancel();
    }
}
