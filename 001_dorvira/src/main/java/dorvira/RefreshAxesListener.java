/*
 * Action listener that calls updateFormulaEnabled on the ObjectPropertiesToolBar each time it
 * fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAxesListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    RefreshAxesListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.updateFormulaEnabled();
    }
}
