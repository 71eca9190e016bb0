/*
 * Stores the value of xMinField as the x_min property through setNumericProperty each time the
 * field fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XMinListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    XMinListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.setNumericProperty("x_min", outer.xMinField.getValue());
    }
}
