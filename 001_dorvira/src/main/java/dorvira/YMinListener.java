/*
 * Stores the value of yMinField as the y_min property through setNumericProperty each time the
 * field fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YMinListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    YMinListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.setNumericProperty("y_min", outer.yMinField.getValue());
    }
}
