/*
 * When fired, this action calls isFitColumnSelected on the table panel; the returned value is not
 * used here.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitActionListener implements ActionListener {

    final DataTablePanel p;
    
    FitActionListener(DataTablePanel p) {
        this.p = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        p.isFitColumnSelected();
    }
};
