/*
 * An action behind each Guess menu entry. It opens a GuessPeaksDialog for the panel's application
 * frame and graph window, using the entry's curve function as the model.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditEquationListener implements ActionListener {
        
        final CurveFunction function;
        final FitCurvePanel p;
        
        EditEquationListener(FitCurvePanel p, CurveFunction function) {
            this.p = p;
            this.function = function;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            new GuessPeaksDialog(p.project, p.controller, (FunctionModel) function).setVisible(true);
        }
}
