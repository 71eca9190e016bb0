/*
 * Stores the value of xMaxField as the x_max property through setNumericProperty each time the
 * field fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XMaxListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    XMaxListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.setNumericProperty("x_max", outer.xMaxField.getValue());
    }
}
