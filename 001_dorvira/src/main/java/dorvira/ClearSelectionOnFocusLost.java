/*
 * Clears a list's selection whenever the list loses focus, so a highlighted row does not linger
 * once the user moves elsewhere.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JList;

final class ClearSelectionOnFocusLost extends FocusAdapter {
    final JList list;

    ClearSelectionOnFocusLost(JList list) {
        this.list = list;
    }

    public void focusLost(FocusEvent e) {
        list.clearSelection();
    }
}
