package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Splits the marker style combo box index into the mark_type and mark_type1 curve styles, unless
 * the host is filling its controls.
 */
class MarkTypeListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    MarkTypeListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        if (!host.updatingControls) {
            int x = host.markerStyleBox.getSelectedIndex();
            // An index below DEFAULT_LINE_STYLE goes to mark_type with mark_type1 set to 0. Any
            // other index pins mark_type at DEFAULT_LINE_STYLE-1 and counts mark_type1 from 1. If
            // the constant were 5, index 7 would give mark_type 4 and mark_type1 3.
            if (x < GraphStyle.DEFAULT_LINE_STYLE) {
                host.setCurveStyles("mark_type", Integer.toString(x),
                        "mark_type1", Integer.toString(0));
            } else {
                host.setCurveStyles("mark_type", Integer.toString(GraphStyle.DEFAULT_LINE_STYLE-1),
                        "mark_type1", Integer.toString(x-GraphStyle.DEFAULT_LINE_STYLE+1));
            }
        }
    }
}
