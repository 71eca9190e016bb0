/*
 * Fixes the marker edge color from the host's color button. One setCurveStyles call turns
 * mark_edge_color_auto off and stores the color as its packed ARGB integer in decimal text.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkEdgeColorListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    MarkEdgeColorListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        host.setCurveStyles(
                "mark_edge_color_auto", Boolean.toString(false),
                "mark_edge_color", Integer.toString(host.markerColorButton.getColor().getRGB()));
    }
}
