/*
 * Shows the graph window's fit overlay only while a mouse button is held: a press turns it on and
 * a release turns it off.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResidualMouseListener extends MouseAdapter {

    final GraphWindow window;
    final FitCurvePanel p;
    
    ResidualMouseListener(FitCurvePanel p, GraphWindow window) {
        this.p = p;
        this.window = window;
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        window.setShowFitOverlay(true);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        window.setShowFitOverlay(false);
    }
    
}
