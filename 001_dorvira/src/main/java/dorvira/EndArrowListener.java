/*
 * Turns the end-arrow combo box index into end_arrow and end_arrow1, then reloads the controls; it
 * does nothing while the toolbar is updating its own controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EndArrowListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    EndArrowListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        if (outer.updatingControls) {
            return;
        }

        int arrow = outer.endArrowBox.getSelectedIndex();
        int open;

        // entries from index 7 on share arrow style 6 and differ in the second value
        if (arrow >= 7) {
            // Index 7 gives open 1 with arrow 6, index 8 gives open 2; lower indices keep their
            // value with open 0.
            open = arrow - 7 + 1;
            arrow = 6;
        } else {
            open = 0;
        }

        outer.setProperty("end_arrow", Integer.toString(arrow));
        outer.setProperty("end_arrow1", Integer.toString(open));
        outer.loadSelectionProperties();
    }
}
