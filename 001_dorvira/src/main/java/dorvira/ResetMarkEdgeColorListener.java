package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetMarkEdgeColorListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    ResetMarkEdgeColorListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    /**
     * Lets the marker edge color follow the line color again.
     */
    public void actionPerformed(ActionEvent event) {
        host.setCurveStyle("mark_edge_color_auto", "true");
    }
}
