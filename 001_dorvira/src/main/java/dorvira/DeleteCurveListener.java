/*
 * The action for the panel's Delete button, which forwards to openSelected on the panel's curve
 * table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteCurveListener implements ActionListener {

    final FitCurvePanel p;
    
    DeleteCurveListener(FitCurvePanel p) {
        this.p = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        p.curveTable.openSelected();
    }
    
}
