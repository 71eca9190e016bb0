/*
 * The action for the Guess button, which opens the panel's guess menu below the button.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuessMenuListener implements ActionListener {

    final FitCurvePanel p;
    
    GuessMenuListener(FitCurvePanel p) {
        this.p = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        p.showGuessMenu();
    }
    
}
