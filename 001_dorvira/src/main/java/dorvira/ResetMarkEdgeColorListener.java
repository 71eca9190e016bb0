package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetMarkEdgeColorListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    ResetMarkEdgeColorListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    /**
     * Passes "mark_edge_color" to the host's resetCurveStyle.
     */
    public void actionPerformed(ActionEvent event) {
        host.resetCurveStyle("mark_edge_color");
    }
}
