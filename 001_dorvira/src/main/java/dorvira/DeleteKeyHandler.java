/*
 * On release of Delete or Backspace, calls openSelected on the panel's curve table, which opens a
 * window for each selected curve.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyHandler extends KeyAdapter {
    final FitCurvePanel panel;
    
    DeleteKeyHandler(FitCurvePanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            panel.curveTable.openSelected();
        }
    }
}
