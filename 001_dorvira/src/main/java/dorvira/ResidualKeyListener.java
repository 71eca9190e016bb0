/*
 * The keyboard counterpart of holding the residual button: pressing space turns the graph window's
 * fit overlay on.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ResidualKeyListener extends KeyAdapter {

    final GraphWindow window;
    final FitCurvePanel p;
    
    ResidualKeyListener(FitCurvePanel p, GraphWindow window) {
        this.p = p;
        this.window = window;
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_SPACE)
            window.setShowFitOverlay(true);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Releasing any key, not only space, turns the overlay off.
        window.setShowFitOverlay(false);
    }
    
}
