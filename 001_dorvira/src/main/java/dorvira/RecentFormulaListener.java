/*
 * The action for the Add button, which opens the Add menu via showAddMenu; that call first
 * rebuilds the recent formulas submenu.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecentFormulaListener implements ActionListener {

    final FitCurvePanel p;
    
    RecentFormulaListener(FitCurvePanel p) {
        this.p = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { //pushed when ADD button is pushed
        p.showAddMenu();
    }
    
}
