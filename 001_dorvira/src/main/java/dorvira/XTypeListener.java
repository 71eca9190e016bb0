/*
 * Stores the selected index of xScaleBox as x_type, written as a decimal string, unless the
 * toolbar is updating its own controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XTypeListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    XTypeListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        if (outer.updatingControls) {
            return;
        }

        outer.setProperty("x_type", Integer.toString(outer.xScaleBox.
                getSelectedIndex()));
    }
}
