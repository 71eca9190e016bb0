package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fit by Sum handler. It makes the controller sum the selected curves.
 */
class FitBySumListener2 implements ActionListener {

    final FitCurvePanel p;
    
    FitBySumListener2(FitCurvePanel p) {
        this.p = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { //pushed when Fit by Sum button is pressed
        p.runFitBySum();
    }
    
}
